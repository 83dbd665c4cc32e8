package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.db.CrossDatabase;

import ads.AdManager;
import ads.GpgPrefs;
import ads.PrefsGameSettings;

import analytics.TrackerHub;

import app.billing.RemoteConfig;

/**
 * Static setters that each write one dependency straight into a package-visible field of
 * SelectLevelFragment. The parameter names don't match the field names, so go by the assignment.
 * Nothing is checked for null.
 */
public abstract class SelectLevelFragmentInjector {
    public static void injectProvider(SelectLevelFragment fragment, AdManager ads) {

        fragment.adHelper = ads;
    }

    public static void injectRepository(SelectLevelFragment fragment, TrackerHub repo) {

        fragment.analytics = repo;
    }

    public static void injectDatabase(SelectLevelFragment fragment, CrossDatabase db) {

        fragment.db = db;
    }

    public static void injectPreferences(SelectLevelFragment fragment, GpgPrefs prefs) {

        fragment.cloudState = prefs;
    }

    public static void injectNavigator(SelectLevelFragment fragment, PrefsGameSettings nav) {

        fragment.settings = nav;
    }

    public static void injectLevelStore(SelectLevelFragment fragment, RemoteConfig store) {

        fragment.remoteConfig = store;
    }
}
