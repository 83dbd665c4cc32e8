package com.belmelor.android.crossword

import ads.PrefsGameSettings
import org.robolectric.RuntimeEnvironment
import promo.PromoPrefs

/** Starts each test of a screen clean: the App's component is built by App itself. */
object TestComponent {
    fun install() {
        val app = RuntimeEnvironment.getApplication() as App
        // PrefsGameSettings keeps the default preferences of the first test on: start each test clean.
        PrefsGameSettings.getDefaultPrefs()?.edit()?.clear()?.commit()
        PromoPrefs(app).setPromos("")
    }
}
