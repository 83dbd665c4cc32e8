/*
 * Robolectric tests that drive the settings screens through clicks and check two things each time:
 * what the row's checkbox shows and what was written to the default preferences that
 * PrefsGameSettings returns. Each test installs TestComponent first, then builds a fresh activity
 * through Robolectric's full start-up before touching any view. The clear-all test goes through a
 * confirmation dialog and then waits for background work to finish. The promo test opens
 * PromoCodeDialog, swaps its RemoteConfig for one with fixed codes, then types and submits a code
 * and reads the latest toast.
 */
package com.belmelor.android.crossword.settings

import ads.PrefsGameSettings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.billing.RemoteConfig
import com.belmelor.android.crossword.TestComponent
import app.dialogs.PromoCodeDialog
import com.appspot.orium_blog.crossword.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import promo.PromoCode

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /** The default preferences as PrefsGameSettings holds them (it keeps them from the first test on). */
    private val stored get() = PrefsGameSettings.getDefaultPrefs()

    /**
     * Runs before every test, so TestComponent is in place before any activity below is built.
     */
    @Before
    fun setUp() = TestComponent.install()

    /**
     * setup() takes the activity through create, start and resume until it is visible, so its
     * views are laid out and clickable when the test begins.
     */
    private fun open(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * Shorthand for reading a row's checkbox; pass only ids of CheckBox views.
     */
    private fun FragmentActivity.check(id: Int) = findViewById<CheckBox>(id)

    @Test
    fun keyboardRowStoresTheCustomKeyboardAndGatesVibration() {
        val activity = open()
        assertFalse(activity.check(R.id.cbx_keyboard).isChecked) // custom keyboard by default
        activity.findViewById<View>(R.id.btn_keyboard).performClick()
        // Each getBoolean here gets the opposite of the expected value as its default, so the
        // check passes only when the key was actually written, not when it is missing.
        assertFalse(stored.getBoolean("pref_key_keyboard", true))
        assertTrue(activity.check(R.id.cbx_keyboard).isChecked)
        // A checked box goes with false stored under the key. While it is so, the vibration row is
        // disabled, and the second click below enables it again.
        assertFalse(activity.findViewById<View>(R.id.btn_keyboard_vibro).isEnabled)
        activity.findViewById<View>(R.id.btn_keyboard).performClick()
        assertTrue(stored.getBoolean("pref_key_keyboard", false))
        assertTrue(activity.findViewById<View>(R.id.btn_keyboard_vibro).isEnabled)
    }

    @Test
    fun soundOffHidesTheCellSoundButKeepsItsStoredValue() {
        val activity = open()
        activity.findViewById<View>(R.id.btn_sound).performClick()
        assertFalse(stored.getBoolean("KEY_SOUND", true))
        assertFalse(activity.check(R.id.cbx_sound_cell).isChecked)
        assertFalse(activity.check(R.id.cbx_sound_cell).isEnabled)
        // Only the display is off: the stored cell-sound value stays true, which is why the box
        // shows checked again once the second click turns sound back on.
        assertTrue(stored.getBoolean("K_OPT_SOUND_C", true))
        activity.findViewById<View>(R.id.btn_sound).performClick()
        assertTrue(stored.getBoolean("KEY_SOUND", false))
        assertTrue(activity.check(R.id.cbx_sound_cell).isChecked)
    }

    @Test
    fun limitAdsRowStoresTheInverseConsent() {
        val activity = open()
        assertFalse(activity.check(R.id.cbx_limit_ads).isChecked) // unset counts as allowed
        activity.findViewById<View>(R.id.btn_limit_ads).performClick()
        // A checked box pairs with false stored under KEY_IUAPA, so the box and the stored value
        // are inverses.
        assertFalse(stored.getBoolean("KEY_IUAPA", true))
        assertTrue(activity.check(R.id.cbx_limit_ads).isChecked)
    }

    @Test
    fun crossSettingsRowFlipsItsStoredOption() {
        // Built directly rather than through open(). The row starts checked, so one click must
        // store false.
        val activity = Robolectric.buildActivity(CrossSettingsActivity::class.java).setup().get()
        assertTrue(activity.check(R.id.check_lock_solved_words).isChecked)
        activity.findViewById<View>(R.id.row_lock_solved_words).performClick()
        assertFalse(stored.getBoolean("k_lsw", true))
        assertFalse(activity.check(R.id.check_lock_solved_words).isChecked)
    }

    @Test
    fun clearAllEmptiesTheSavedLevelsAndTheSolvedCount() {
        val activity = open()
        // Sets up two things for the clear to remove: a solved count of 7 and one saved level
        // file.
        activity.preferences.setSolvedCount(7)
        val saved = java.io.File(activity.filesDir, "levels/1.json") // the classic category's saved levels
        // mkdirs creates the levels folder first, or writeText would fail because the parent does
        // not exist.
        saved.parentFile!!.mkdirs()
        saved.writeText("{}")
        activity.findViewById<View>(R.id.btn_clear_all).performClick()
        // Clicking clear all shows a confirmation. Only its positive button is pressed here, and
        // the check below waits for the result.
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The work runs on the io scheduler; the result comes back to the main thread.
        TestComponent.waitFor(50) { activity.preferences.solvedCount == 0 }
        assertEquals(0, activity.preferences.solvedCount)
        assertFalse(saved.exists())
    }

    /**
     * Opens the promo dialog from the settings row and returns it with a RemoteConfig that offers
     * only the given codes.
     */
    private fun openPromo(activity: SettingsActivity, codes: List<PromoCode>): PromoCodeDialog {
        activity.findViewById<View>(R.id.btn_promo_code).performClick()
        // Idling the main looper lets the fragment transaction run, so the dialog is attached
        // before it is searched for.
        ShadowLooper.idleMainLooper()
        // single() throws unless exactly one PromoCodeDialog is attached.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<PromoCodeDialog>().single()
        // Replaced after the dialog is shown and before any code is entered, so a submitted code
        // is checked against the given list only.
        dialog.remoteConfig = object : RemoteConfig() {
            override fun getPromoCodes() = codes
        }
        return dialog
    }

    private fun enter(dialog: PromoCodeDialog, code: String) {
        dialog.requireView().findViewById<EditText>(R.id.et_input).setText(code)
        dialog.requireView().findViewById<View>(R.id.btn_action).performClick()
        // Idles again so work posted by the click, such as the toast, has run before the caller
        // asserts.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun promoCodeGrantsItsHintsOnceAndRefusesUnknownCodes() {
        val activity = open()
        val hints = activity.preferences.hintsCount
        enter(openPromo(activity, listOf(PromoCode("GIFT5", 5))), "GIFT5")
        // An accepted code adds its count: with GIFT5 worth 5, hints go from h to h + 5.
        assertEquals(hints + 5, activity.preferences.hintsCount)
        assertEquals(activity.getString(R.string.toast_hints_earned), ShadowToast.getTextOfLatestToast())

        // A refused code keeps the dialog open for another try.
        val again = openPromo(activity, listOf(PromoCode("GIFT5", 5)))
        // Spaces around the code still match it, so the input is trimmed. Because GIFT5 was just
        // used, the answer is already used rather than not found.
        enter(again, " GIFT5 ")
        assertEquals(activity.getString(R.string.promo_code_already_used), ShadowToast.getTextOfLatestToast())
        // Lower case does not match GIFT5, so the lookup is case-sensitive.
        enter(again, "gift5")
        assertEquals(activity.getString(R.string.promo_code_not_found), ShadowToast.getTextOfLatestToast())
        // Neither refusal changed the hints; the count stays at its value after the one accepted
        // code.
        assertEquals(hints + 5, activity.preferences.hintsCount)
    }
}
