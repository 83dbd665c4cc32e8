/*
 * Opens the level list of the classic category and compares the names shown with the levels
 * bundled for it. It then taps the first level and checks the intent that starts the play screen.
 * names only reads rows the RecyclerView has laid out. The comparison therefore needs every
 * bundled classic level to be laid out at once.
 */
package com.belmelor.android.crossword.main

import ads.LevelLoader
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.TestComponent
import com.belmelor.android.crossword.core.LevelInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryListActivityTest {
    @Test
    fun listsTheBundledLevelsOfTheCategoryAndOpensOne() {
        val intent = CategoryListActivity.createIntent(RuntimeEnvironment.getApplication(), "classic")
        val activity = Robolectric.buildActivity(CategoryListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(android.R.id.list)
        fun names() = (0 until list.childCount)
            .mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.levelName)?.text?.toString() }
            .filter { it.isNotEmpty() } // the locked prize tile has no name
        // Rows arrive after the list loads, so the test waits until at least one named tile is
        // shown.
        TestComponent.waitFor(100) { names().isNotEmpty() }

        val bundled = LevelLoader.loadLevelInfos("classic").values.map { (it as LevelInfo).name!! }
        // Both sides are sorted, so only the set of names matters and not the tile order.
        assertEquals(bundled.map { it.toString() }.sorted(), names().sorted())

        // the first tile (after the filter row) opens the play screen
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        // The started screen is told the category through this extra.
        assertEquals("classic", started.getStringExtra("extras_level_type"))
    }
}
