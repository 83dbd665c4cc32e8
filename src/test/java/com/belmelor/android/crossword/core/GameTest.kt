/*
 * Plain JVM tests that drive Game through its key, click, word-selection and hint calls on small
 * levels, and watch the results through a recording listener. The ring level is a three-by-three
 * square of four words: КОТ and ТОК across, КИТ and ТИК down, sharing the corner cells. So once
 * the two across words are solved, each down word lacks one letter.
 */
package com.belmelor.android.crossword.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class GameTest {

    /**
     * The defaults lock solved words and use the custom keyboard, with every other option off;
     * each test overrides only the option it checks.
     */
    class Settings(
        override val isLockSolvedWords: Boolean = true,
        override val isClearBadWord: Boolean = false,
        override val isJumpToFirstEmptyInWordEnd: Boolean = false,
        override val isJumpToNextWordAtTheEnd: Boolean = false,
        override val isSelectFirstEmptyCellOnWordSelection: Boolean = false,
        override val isSkipFilledSquaresOnKeyEnter: Boolean = false,
        override val isCustomKeyboard: Boolean = true,
    ) : GameSettings

    /**
     * Records each solved answer with its hint flag, in order, and counts the gameOver calls.
     */
    class Recorder : GameListener {
        val solved = mutableListOf<Pair<String, Boolean>>()
        var gameOvers = 0
        override fun cellSelected(cell: Cell) {}
        override fun wordSelected(word: Word) {}
        override fun wordSolved(word: Word, fromHint: Boolean) { solved += word.answer to fromHint }
        override fun gameOver(level: Level) { gameOvers++ }
    }

    private fun Game.type(s: String) = s.forEach { onKey(it) }

    @Test
    fun playsALevelToItsEnd() {
        val level = Level.buildLevel(ringData(), "classic")
        val (kot, tok) = level.wordsCross
        val (kit, tik) = level.wordsDown
        val events = Recorder()
        val game = Game(level, Settings(), events, null)
        assertSame(level.grid[0][0], game.selected)

        // К goes into the first cell and А into the second, which moves the selection to the third
        // cell, still empty.
        game.type("КА")                        // a wrong letter
        assertSame(level.grid[0][2], game.selected)
        game.onKey(' ')                         // backspace on an empty cell blanks the one before
        assertSame(level.grid[0][1], game.selected)
        assertTrue(level.grid[0][1]!!.isEmpty)
        game.type("ОТ")
        assertEquals(listOf("КОТ" to false), events.solved)
        assertTrue(level.grid[0][1]!!.locked)
        assertSame(tok, game.selected!!.word)   // on to the next unsolved word

        game.type("ТО")
        game.onKey('_')                         // clears the word
        assertEquals("   ", tok.enteredValue)
        game.selectWord(tok)
        // With КОТ and ТОК solved, КИТ and ТИК each lack only their middle letter, so one И solves
        // each, and the selection moves on to the next word.
        game.type("ток")                        // lower case counts too
        assertSame(kit, game.selected!!.word)
        game.type("И")
        assertSame(tik, game.selected!!.word)
        game.type("И")

        assertEquals(listOf("КОТ", "ТОК", "КИТ", "ТИК").map { it to false }, events.solved)
        assertEquals(1, events.gameOvers)
        assertTrue(level.isSolved)
        game.onKey('Я')                         // locked cells take no letters
        assertEquals("ТИК", tik.enteredValue.uppercase())
    }

    @Test
    fun withoutLockingWordsStayOpenUntilTheWholeGridIsRight() {
        val level = Level.buildLevel(ringData(), "classic")
        val events = Recorder()
        val game = Game(level, Settings(isLockSolvedWords = false), events, null)
        game.type("КОТ")
        assertFalse(level.wordsCross[0].isSolved)
        assertFalse(level.grid[0][0]!!.locked)
        // With locking off, clicks pick the cells: И and Т fill the left column under К, then И
        // and К the right column, and О the middle of the bottom row.
        game.onClick(level.grid[1][0]!!)      // grid[row][column]
        game.type("ИТ")
        game.onClick(level.grid[1][2]!!)
        game.type("ИК")
        game.onClick(level.grid[2][1]!!)
        assertEquals(0, events.gameOvers)
        // gameOver waits for the whole grid to be right, so it stays at zero until this last
        // letter.
        game.type("О")
        assertEquals(1, events.gameOvers)
        assertTrue(events.solved.isEmpty())
        assertTrue(level.isSolved)
        assertTrue(level.words.all { it.isSolved })
    }

    @Test
    fun leavingAWrongWordClearsItWhenAsked() {
        val level = Level.buildLevel(ringData(), "classic")
        val game = Game(level, Settings(isClearBadWord = true), Recorder(), null)
        game.type("КУ")
        // Leaving КОТ with a wrong У clears all of its cells, including the К it shares with КИТ.
        game.onClick(level.grid[2][1]!!)        // into ТОК
        assertEquals("   ", level.wordsCross[0].enteredValue)
        game.type("Т")
        game.onClick(level.grid[0][1]!!)        // back into КОТ: ТОК loses its letter too
        assertEquals("   ", level.wordsCross[1].enteredValue)
    }

    @Test
    fun clueCellsSelectTheirWordsAndHintsRevealLetters() {
        val level = Level.buildLevel(arrowData(), "letter")
        val (kot) = level.wordsCross
        val (kit) = level.wordsDown
        val events = Recorder()
        val game = Game(level, Settings(), events, null)
        val clue = level.grid[0][0]!!
        // Clicking the clue cell again switches between its two words, down first here.
        game.onClick(clue)
        assertSame(kit, game.selected!!.word)
        game.onClick(clue)
        assertSame(kot, game.selected!!.word)

        assertTrue(game.hint(true, 1))
        assertTrue(level.grid[0][1]!!.locked)
        assertEquals('К', level.grid[0][1]!!.letter)
        assertSame(level.grid[0][2], game.selected)
        assertTrue(game.hint(false, 3))
        assertEquals(listOf("КОТ" to true), events.solved)
        // 4 is the sum of the counts passed to the two hint calls, 1 and 3.
        assertEquals(4, level.hintUsed)
        assertSame(kit, game.selected!!.word)
    }
}
