/*
 * Runs Solver on a 3x3 board whose black centre leaves a ring of four three-letter slots: two
 * across and two down, each corner shared by one across and one down slot. A solution must place
 * four different dictionary words whose letters agree at every corner. The first test checks this,
 * along with the numbering and black cells of the returned WordData; the second checks that solve
 * gives null when no fill exists.
 */
package crossword2

import com.belmelor.android.crossword.core.WordData
import crossword.WordDictionary
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SolverTest {

    /**
     * Fills a WordDictionary with the given words.
     */
    private fun dictionary(vararg words: String) = WordDictionary(3).apply { words.forEach { addWord(it) } }

    /** A 3x3 board with a black centre: four 3-letter slots round a ring. */
    private fun ring(dict: WordDictionary) = Board().apply {
        init(3, 3)
        addBlackCell(1, 1)
        // The black cell is added before buildSlots, so the slots are cut around it.
        buildSlots(dict)
    }

    @Test
    fun fillsTheBoardWithCrossingWords() {
        // One fill that passes: top КОТ, left КИТ, right ТИК, bottom ТОК, sharing К, Т, К and К at
        // the corners.
        val dict = dictionary("кот", "кит", "ток", "тик", "сом", "лак")
        val data = Solver(dict, ring(dict)).solve()
        assertNotNull(data)
        data!!
        assertEquals(2, data.across.size)
        assertEquals(2, data.down.size)

        val grid = Array(3) { arrayOfNulls<Char>(3) }
        // Writes a word letter by letter into the grid and fails if a cell already holds a
        // different letter.
        fun lay(w: WordData, across: Boolean) = w.word.forEachIndexed { i, c ->
            val x = if (across) w.x + i else w.x
            val y = if (across) w.y else w.y + i
            val old = grid[y][x]
            assertTrue("letters disagree at $x:$y", old == null || old == c)
            grid[y][x] = c
        }
        data.across.forEach { lay(it, true) }
        data.down.forEach { lay(it, false) }
        val words = (data.across + data.down).map { it.word }
        assertEquals("no word twice", 4, words.toSet().size)
        // Words go in lower case and come back upper case, so the check uses the upper-case set.
        words.forEach { assertTrue(it, it in setOf("КОТ", "КИТ", "ТОК", "ТИК", "СОМ", "ЛАК")) }
        assertNull(grid[1][1])
        assertArrayEquals(arrayOf("1:1"), data.blackCells)
        // numbered by row then column; across and down from one cell share the number
        assertEquals(listOf(1, 3), data.across.map { it.id })
        assertEquals(listOf(1, 2), data.down.map { it.id })
    }

    @Test
    fun givesUpWhenTheWordsCannotCross() {
        val dict = dictionary("кот", "сом", "лак", "рис")
        // Each word starts with a different letter, so the top and left words, which share their
        // first cell, would have to be the same word twice, and a fill may not repeat a word.
        assertNull(Solver(dict, ring(dict)).solve())
    }
}
