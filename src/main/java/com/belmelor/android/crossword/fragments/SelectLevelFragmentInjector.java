/*
 * Hands six collaborators to a SelectLevelFragment by assigning each to the matching fragment
 * field. The setters do not depend on one another, so they may run in any order, and calling one
 * again replaces the value set earlier.
 */
package com.belmelor.android.crossword.fragments;

import com.belmelor.android.crossword.db.CrossDatabase;

import ads.AdManager;
import ads.GpgPrefs;
import ads.PrefsGameSettings;

import analytics.TrackerHub;

import app.billing.RemoteConfig;

/**
 * Static setters that each write one dependency straight into a package-visible field of
 * SelectLevelFragment. Nothing is checked for null.
 */
public abstract class SelectLevelFragmentInjector {
    /**
     * This compiles only because SelectLevelFragment sits in this same package and its target
     * fields are not private; the class is abstract and holds only static methods, so it is never
     * instantiated.
     */
    public static void injectAdHelper(SelectLevelFragment fragment, AdManager adHelper) {

        fragment.adHelper = adHelper;
    }

    public static void injectAnalytics(SelectLevelFragment fragment, TrackerHub analytics) {

        fragment.analytics = analytics;
    }

    public static void injectDb(SelectLevelFragment fragment, CrossDatabase db) {

        fragment.db = db;
    }

    public static void injectCloudState(SelectLevelFragment fragment, GpgPrefs cloudState) {

        fragment.cloudState = cloudState;
    }

    public static void injectSettings(SelectLevelFragment fragment, PrefsGameSettings settings) {

        fragment.settings = settings;
    }

    public static void injectRemoteConfig(SelectLevelFragment fragment, RemoteConfig remoteConfig) {

        fragment.remoteConfig = remoteConfig;
    }
}
