/*
 * Runs the two crossword generators on nine fixed words with clues, five times each, and checks
 * that their output plays. check takes the LevelData from generate().buildLevel and requires at
 * least two placed words, no repeats, and the clue that was given for each word. It then rebuilds
 * the data with Level.buildLevel and checks, cell by cell, that crossing words agree on the
 * letter.
 */
package com.belmelor.android.crossword.generator

import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.db.DbGenClue
import crossword2.CrosswordGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GeneratorsTest {

    private val clues = listOf(
        "АРКА" to "Полукруглый свод", "БАНАН" to "Жёлтый фрукт", "ЛАПА" to "Нога зверя",
        "МАРКА" to "Знак на конверте", "ПАРК" to "Место для прогулок", "КАША" to "Гречневая ...",
        "РАМА" to "Оконная ...", "САНИ" to "Зимний транспорт", "ТАРА" to "Ящики и коробки",
    ).map { (w, c) -> DbGenClue(w, c, "ru") }

    /** The level the generator built plays: letters agree where words cross, each word once. */
    private fun check(generator: CrosswordGenerator) {
        val data: LevelData = generator.generate().buildLevel()
        val words = data.across + data.down
        assertTrue("words placed: ${words.size}", words.size >= 2)
        assertEquals(words.size, words.map { it.word }.toSet().size)
        // A placed word missing from the clue list maps to null and fails the clue check.
        val byWord = clues.associate { it.word to it.clue }
        words.forEach { assertEquals(byWord[it.word], it.info) }

        val level = Level.buildLevel(data, "generator")
        for (word in level.words) {
            word.cells.forEachIndexed { i, cell ->
                assertEquals("${word.answer} at $i", word.answer[i], cell.answer)
                assertTrue(cell.word === word || cell.secondWord === word)
                // A cell shared by two words must join words of different direction types.
                assertTrue(cell.secondWord == null || cell.word.type != cell.secondWord.type)
            }
            // The first cell is labelled with its word's number.
            assertEquals(word.id.toString(), word.cells[0].id)
        }
    }

    @Test
    fun crossGridGeneratorBuildsALevelFromTheClues() = repeat(5) { check(CrossGridGenerator(clues, 9, 9)) }

    @Test
    fun crosswordBuilderBuildsALevelFromTheClues() = repeat(5) { check(CrosswordBuilder(clues.toMutableList(), 9, 9)) }
}
