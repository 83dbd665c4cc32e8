/*
 * Robolectric tests of the store screen running against the billing stub, whose store lists each
 * product it is asked for with its id as title and refuses every purchase. open() builds the
 * activity and idles the main looper so work posted during start-up has run before any assert. The
 * first test checks the four packs, a title and the subtitle, then checks that a pack click shows
 * the billing-unavailable toast and changes nothing. The second marks the player as a buyer and
 * checks a store opened afterwards.
 */
package com.belmelor.android.crossword.store

import android.view.View
import android.widget.TextView
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.TestComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StoreActivityTest {

    @Before
    fun setUp() = TestComponent.install()

    private fun open(): StoreActivity {
        val activity = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun storeShowsItsPacksAndBuyingBuysNothing() {
        val activity = open()
        val hints = activity.prefs.hintsCount
        val packs = listOf(R.id.btn_store_1, R.id.btn_store_2, R.id.btn_store_3, R.id.btn_store_4)
        packs.forEach { assertEquals(View.VISIBLE, activity.findViewById<View>(it).visibility) }
        // The row shows the product id because the stub gives each product its id as its title.
        assertEquals("hints_60", activity.findViewById<TextView>(R.id.tv_title_buy_1).text.toString())
        // The subtitle is the hints string filled with the current count.
        assertEquals(activity.getString(R.string.sub_title_buy_hints, hints),
            activity.findViewById<TextView>(R.id.sub_title).text.toString())
        // Not a buyer: the last row sells ad removal.
        assertEquals("remove_ads", activity.findViewById<TextView>(R.id.tv_title_ad).text.toString())

        // The stub's launchBillingFlow answers response code 3, which the activity turns into this
        // toast.
        activity.findViewById<View>(R.id.btn_store_1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.error_billing_unavailable), ShadowToast.getTextOfLatestToast())
        // Hints unchanged, not a buyer and the activity still open: the refused purchase left no
        // trace.
        assertEquals(hints, activity.prefs.hintsCount)
        assertFalse(activity.prefs.isBuyer)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun buyerWithoutAnAdSeesNoVideoRow() {
        val first = open()
        // Set on the first activity's prefs, so the second store opened next starts with the flag
        // already stored.
        first.prefs.setBuyer(true)
        val activity = open()
        assertEquals(activity.getString(R.string.store_ads_disabled),
            activity.findViewById<TextView>(R.id.sub_title).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_show_ad).visibility)
    }
}
