/*
 * Checks that picking one grid colour in SelectColorsActivity marks the theme as custom and is
 * saved, and that reset brings the theme back. After the pick, the test builds a separate
 * GridTheme from the same prefs to act as a later start, so only what was saved can show there.
 * The theme's own solved and text colours are read before any change and serve as the reference
 * for both the untouched text colour and the reset.
 */
package com.belmelor.android.crossword.theme

import ads.GridTheme
import ads.PrefsGameSettings
import android.graphics.Color
import android.view.View
import app.billing.RemoteConfig
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.TestComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectColorsActivityTest {

    @Before
    fun setUp() = TestComponent.install()

    @Test
    fun pickedColourIsSavedAndResetBringsBackTheTheme() {
        val activity = Robolectric.buildActivity(SelectColorsActivity::class.java).setup().get()
        val themeSolved = activity.colorOptions.getSolvedColor()
        val themeText = activity.colorOptions.getTextColor()
        // The picker answers with the row's dialog id (3 = solved word).
        activity.onColorSelected(3, Color.RED)
        assertTrue(activity.prefs.isCustomTheme)

        // A later start reads the saved colours back; the others stay as they were.
        val reread = GridTheme(activity, RemoteConfig(), activity.prefs)
        reread.setCustomTheme(activity.prefs.isCustomTheme)
        reread.reloadColors(activity)
        assertEquals(Color.RED, reread.getSolvedColor())
        assertEquals(themeText, reread.getTextColor())

        activity.findViewById<View>(R.id.btn_reset_colors).performClick()
        assertFalse(activity.prefs.isCustomTheme)
        assertEquals(themeSolved, activity.colorOptions.getSolvedColor())
    }
}
