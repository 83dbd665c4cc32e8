/*
 * Builds small LevelData fixtures by hand and checks how Level.buildLevel turns them into a grid
 * of cells. ringData and arrowData are shared with the grid drawing test, and word fills one
 * WordData for them. The tests cover shared cells, cell numbering and the enclosed black cell.
 * They also cover the progress round trip through toLevelData and back into buildLevel, and arrow
 * mode, where one ClueCell serves two words.
 */
package com.belmelor.android.crossword.core

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** К О Т / И . И / Т О К: two across and two down words round an enclosed centre. */
fun ringData(): LevelData = LevelData().apply {
    file = "1"
    name = "Кольцо"
    across = arrayOf(word(0, 0, 1, "КОТ", "Домашний зверь"), word(0, 2, 3, "ТОК", "Электрический ..."))
    down = arrayOf(word(0, 0, 1, "КИТ", "Морской зверь"), word(2, 0, 2, "ТИК", "Нервное подёргивание"))
}

/** Clue cell (0,0): an across word to its right (clue on the left, 3), a down word below it (clue above, 5). */
fun arrowData(): LevelData = LevelData().apply {
    across = arrayOf(word(1, 0, 1, "КОТ", "Мурлыка", ccPos = 3))
    down = arrayOf(word(0, 1, 2, "КИТ", "Фонтан в океане", ccPos = 5))
}

/**
 * Coordinates are column x and row y of the first letter. ccPos stays null unless the caller gives
 * it; only the arrow fixture does.
 */
fun word(x: Int, y: Int, id: Int, answer: String, clue: String, ccPos: Int? = null) = WordData().also {
    it.x = x; it.y = y; it.id = id; it.word = answer; it.info = clue; it.ccPos = ccPos
}

class LevelTest {

    @Test
    fun buildsTheGridWithSharedCellsNumbersAndAnEnclosedBlackCell() {
        val level = Level.buildLevel(ringData(), "classic")
        // Size comes from the words' extents: КОТ spans columns 0 to 2 and КИТ spans rows 0 to 2,
        // so both counts are 3.
        assertEquals(3, level.rows)
        assertEquals(3, level.columns)
        // The full name joins the category and the file name with an underscore.
        assertEquals("classic_1", level.fullName)
        // The grid is indexed by row, then column. The corner starts both КОТ and КИТ, so it holds
        // one as word and the other as secondWord, and carries their shared number 1.
        val corner = level.grid[0][0]!!
        assertSame(level.wordsCross[0], corner.word)
        assertSame(level.wordsDown[0], corner.secondWord)
        assertEquals("1", corner.id)
        assertEquals("2", level.grid[0][2]!!.id)
        assertEquals("3", level.grid[2][0]!!.id)
        assertEquals(CellState.BLACK, level.grid[1][1]!!.state)
        assertFalse(level.isArrow)
        // The centre is kept in the saved data as "row:column" text.
        assertArrayEquals(arrayOf("1:1"), level.toLevelData().blackCells)
    }

    @Test
    fun savedProgressComesBack() {
        val level = Level.buildLevel(ringData(), "classic")
        // ТИК's top letter is КОТ's last cell, so solving КОТ also fills ТИК's first letter.
        level.wordsCross[0].makeSolved()
        level.wordsDown[1].cells[1].letter = 'И'
        level.hintWord.add("КОТ")
        level.onHint(2)
        level.wordsDown[0].setUserClue("Свой вопрос")
        val saved = level.toLevelData()
        assertEquals("Морской зверь", saved.down[0].info)   // the player's clue stays out of the file
        // One solved word out of four gives 25.
        assertEquals(25, saved.percentage)
        assertEquals(1, saved.solvedCount)

        val again = Level.buildLevel(saved, "classic")
        assertTrue(again.wordsCross[0].isSolved)
        assertTrue(again.grid[0][1]!!.locked)
        assertEquals("КОТ", again.wordsCross[0].enteredValue)
        // ТИК gets Т from the solved КОТ and И from the direct entry. Its empty last cell comes
        // back as a space, so it stays unsolved.
        assertEquals("ТИ ", again.wordsDown[1].enteredValue)
        assertFalse(again.wordsDown[1].isSolved)
        assertEquals(setOf("КОТ"), again.hintWord)
        assertEquals(2, again.hintUsed)
        assertEquals(CellState.BLACK, again.grid[1][1]!!.state)

        // Clearing blanks every cell to a space and drops the lock that solving set.
        again.clearData()
        assertEquals("   ", again.wordsCross[0].enteredValue)
        assertFalse(again.grid[0][1]!!.locked)
    }

    @Test
    fun arrowWordsShareTheirClueCell() {
        val level = Level.buildLevel(arrowData(), "letter")
        assertTrue(level.isArrow)
        val clue = level.grid[0][0] as ClueCell
        assertSame(level.wordsCross[0], clue.word)
        assertSame(level.wordsDown[0], clue.word2)
        // ccPos 3 maps to arrow position 0 and ccPos 5 to position 1.
        assertEquals(0, level.wordsCross[0].arrowPos)
        assertEquals(1, level.wordsDown[0].arrowPos)
        // no black fill in arrow mode
        assertNull(level.grid[2][2])
        assertEquals(0, level.toLevelData().blackCells.size)
    }
}
