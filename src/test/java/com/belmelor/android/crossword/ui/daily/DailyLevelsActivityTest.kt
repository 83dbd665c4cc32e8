/*
 * Opens the daily levels screen without any test component, dismisses the first-open dialog and
 * checks that the pager sits on this month's page. It then finds the day cell showing 1 on that
 * page, taps it and then play, and checks the intent the activity started: the level type, and the
 * chosen date as yyyy-MM-dd. Expected values come from Calendar.getInstance() and the default
 * locale, so they follow the machine's clock and locale.
 */
package com.belmelor.android.crossword.ui.daily

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.appspot.orium_blog.crossword.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DailyLevelsActivityTest {
    @Test
    fun showsThisMonthAndOpensTheChosenDay() {
        val activity = Robolectric.buildActivity(DailyLevelsActivity::class.java).setup().get()
        // the first-open explanation
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles so the pager lays out its pages after the dialog closes; the view holder looked up
        // below depends on that layout.
        shadowOf(Looper.getMainLooper()).idle()

        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        assertEquals(5, pager.currentItem)
        // ViewPager2 keeps its pages in a RecyclerView, its child 0. The holder for position 5 is
        // null if that page is not laid out, and !! fails there.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(5)!!.itemView
        val now = Calendar.getInstance()
        val month = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(now.time)
        // Both sides are lowercased, since the month name's case can differ between the format and
        // the screen.
        assertEquals(month.lowercase(), page.findViewById<TextView>(R.id.txtMonth).text.toString().lowercase())

        // tap the first day of the month, then play
        val days = page.findViewById<RecyclerView>(R.id.rvDays)
        // Only attached day cells are scanned. Cells without txtDay text are passed over by the
        // null-safe calls, and first() throws if no cell shows 1.
        val first = (0 until days.childCount).map { days.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.txtDay)?.text?.toString() == "1" }
        first.performClick()
        activity.findViewById<View>(R.id.play_button).performClick()

        val started = shadowOf(activity).nextStartedActivity
        // apply moves now to day 1 of the same month, so the expected date ends in -01.
        val expected = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now.apply { set(Calendar.DAY_OF_MONTH, 1) }.time)
        assertEquals("daily", started.getStringExtra("extras_level_type"))
        assertEquals(expected, started.getStringExtra("extras_selected_level"))
    }
}
