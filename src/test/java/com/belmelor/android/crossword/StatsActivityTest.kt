/*
 * Saves the first classic level as solved, opens the stats screen, and checks the puzzle-count
 * line and the solved-clue count, which equals the level's across plus down words.
 */
package com.belmelor.android.crossword

import ads.LevelLoader
import android.view.View
import android.widget.TextView
import com.appspot.orium_blog.crossword.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsActivityTest {
    @Test
    fun showsTheSolvedPuzzlesAndClues() {
        // the player solved the first classic level
        val level = LevelLoader.loadLevel("1", "classic", null)
        level.isSolved = true
        LevelLoader.writeLevelData(level, "classic", "1")
        val words = level.across.size + level.down.size

        val activity = Robolectric.buildActivity(StatsActivity::class.java).setup().get()
        val solved = activity.findViewById<TextView>(R.id.tv_puzzles_solved)
        // The counts arrive after work off the main thread; waitFor idles the main looper for up
        // to 100 rounds until the label is visible.
        TestComponent.waitFor(100) { solved.visibility == View.VISIBLE }

        assertEquals("Решено кроссвордов: 1", solved.text.toString())
        assertEquals(words.toString(), activity.findViewById<TextView>(R.id.tv_solved_clues).text.toString())
    }
}
