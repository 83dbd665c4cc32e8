package com.belmelor.android.crossword

import ads.PrefsGameSettings
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Starts each test of a screen clean: the App's component is built by App itself. */
object TestComponent {
    fun install() {
        // PrefsGameSettings keeps the default preferences of the first test on: start each test clean.
        PrefsGameSettings.getDefaultPrefs()?.edit()?.clear()?.commit()
    }

    /** Lets io-thread work land on the main looper: up to [tries] rounds of 20 ms until [done]. */
    @JvmStatic
    fun waitFor(tries: Int, done: () -> Boolean) {
        for (i in 0 until tries) {
            if (done()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
