package com.belmelor.android.crossword

import ads.LevelLoader
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.appspot.orium_blog.crossword.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        for (i in 0 until 100) {
            if (solved.visibility == View.VISIBLE) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("Решено кроссвордов: 1", solved.text.toString())
        assertEquals(words.toString(), activity.findViewById<TextView>(R.id.tv_solved_clues).text.toString())
    }
}
