/*
 * Static helpers that assign the drawOptions and settings fields of a GridWordView from outside
 * its own code.
 */
package com.belmelor.android.crossword.view;

import ads.GridTheme;
import ads.PrefsGameSettings;

public abstract class GridWordViewFields {
    public static void setDrawOptions(GridWordView view, GridTheme theme) {
        view.drawOptions = theme;
    }

    public static void setSettings(GridWordView view, PrefsGameSettings settings) {
        view.settings = settings;
    }
}
