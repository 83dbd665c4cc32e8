package com.belmelor.android.crossword.view;

import ads.GridTheme;
import ads.PrefsGameSettings;

/**
 * Static setters that write GridWordView's drawOptions and settings fields directly, without a
 * redraw.
 */
public abstract class GridWordViewFields {
    public static void setDrawOptions(GridWordView v, GridTheme g) {
        v.drawOptions = g;
    }

    public static void setSettings(GridWordView v, PrefsGameSettings s) {
        v.settings = s;
    }
}
