/*
 * Builds a crossword on a width-by-height grid of Cell2 slots from a list of clues. generate puts
 * the first clue's answer at a random spot, then makes two greedy passes over the other clues.
 * Each pass crosses a new answer through a letter of an answer already in the grid, at a right
 * angle, until a size cap is reached. findPlacement picks the crossing and uses CellChecker's
 * neighbour rules so a new answer does not touch unrelated letters. The placedWords list is state
 * shared by these steps and is cleared at the start of every generate call.
 */
package com.belmelor.android.crossword.generator

import com.belmelor.android.crossword.core.Point
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.db.DbGenClue
import crossword2.Cell2
import crossword2.CrosswordGenerator
import crossword2.LevelBuilder
import crossword2.Word2
import java.util.Random
import kotlin.math.ceil

/**
 * commonWords is read in order: index 0 becomes the first answer, so the list must not be empty,
 * and later clues are tried from front to back.
 */
class CrosswordBuilder(
    private val commonWords: MutableList<DbGenClue>,
    private val width: Int,
    private val height: Int
) : CrosswordGenerator {

    private val random = Random()
    private val checker = CellChecker()

    /**
     * Each call starts from an empty grid and a cleared placedWords list, so calls do not depend
     * on earlier grids.
     */
    override fun generate(): LevelBuilder {
        val grid = Array(height) { Array<Cell2?>(width) { null } }

        val wordsInGrid = mutableListOf<Word2>()

        val usedClue = mutableListOf<DbGenClue>()

        placedWords.clear()
        placeFirstWord(grid, wordsInGrid)
        placeClues(wordsInGrid, grid, usedClue)
        // The second pass retries the clues that failed in the first pass, because the grid now
        // has more answers they might cross; clues placed in the first pass are left out through
        // usedClue.
        placeClues(wordsInGrid, grid, usedClue)

        val index = ClueImporter.scoreGrid(grid, wordsInGrid.size)

        // The direction is encoded as 0 for across and 1 for down.
        val clues = wordsInGrid.map {
            Word(it.x, it.y, if (it.isAcross) 0 else 1, it.answer, it.clue)
        }
        return LevelBuilder(index, clues, usedClue)
    }

    /**
     * Writes the answer's letters from (x, y) rightward or downward; the caller must already have
     * checked the bounds.
     */
    private fun placeWord(grid: Array<Array<Cell2?>>, word: Word2) {
        val len = word.answer.length
        for (i in 0 until len) {
            // Letters are stored uppercased, whatever the case of the answer.
            val char = word.answer[i].uppercaseChar()
            if (word.isAcross) {
                if (grid[word.y][word.x + i] == null) {
                    grid[word.y][word.x + i] = Cell2(char, word)
                } else {
                    // An occupied cell is a crossing: its letter and first owner stay, and placed
                    // records the second word, which blocks any later crossing there.
                    grid[word.y][word.x + i]!!.placed = word
                }
            } else {
                if (grid[word.y + i][word.x] == null) {
                    grid[word.y + i][word.x] = Cell2(char, word)
                } else {
                    grid[word.y + i][word.x]!!.placed = word
                }
            }
        }
    }

    private fun placeClues(
        wordsInGrid: MutableList<Word2>,
        grid: Array<Array<Cell2?>>,
        usedClue: MutableList<DbGenClue>
    ) {
        // The list is copied so that taking clues from it does not change commonWords.
        val remainingClues = commonWords.minus(usedClue)
            .toMutableList()

        var nextClue = takeNextClue(remainingClues)

        // Caps the answer count, first word included; for a 10x12 grid, 120 * 1.6 / 10 = 19.2,
        // which rounds up to 20.
        val lowerTotal = ceil(height * width * 1.6 / 10)


        while (nextClue != null && placedWords.size < lowerTotal) {

            // Skips repeated answers, including the first word, whose clue is still in the list.
            if (nextClue.word in placedWords) {
                nextClue = takeNextClue(remainingClues)
                continue
            }

            // Answers are tried in the order they were placed, and the first one that allows a
            // crossing wins.
            for (placedWord in wordsInGrid) {
                val point = findPlacement(
                    placedWord,
                    grid,
                    nextClue.word
                ) ?: continue

                val word =
                    Word2(point.x, point.y, nextClue.word, nextClue.clue)
                word.across = !placedWord.isAcross

                placedWords.add(word.answer)
                usedClue.add(nextClue)
                wordsInGrid.add(word)
                placeWord(grid, word)
                // The break is needed because wordsInGrid was just changed while being iterated;
                // going on would throw ConcurrentModificationException.
                break
            }
            nextClue = takeNextClue(remainingClues)
        }
    }

    /**
     * Takes clues from the front; null means the list is used up.
     */
    private fun takeNextClue(
        remainingClues: MutableList<DbGenClue>,
    ): DbGenClue? {
        return if (remainingClues.isNotEmpty()) {
            remainingClues.removeAt(0)
        } else {
            null
        }
    }

    /**
     * The first word has nothing to cross, so only the grid bounds limit where it goes.
     */
    private fun placeFirstWord(
        grid: Array<Array<Cell2?>>,
        wordsInGrid: MutableList<Word2>
    ): DbGenClue {
        val firstWord = commonWords[0]

        val len = firstWord.word.length
        // A word too tall for the grid is laid across and one too wide is laid down; otherwise the
        // direction is random.
        val isAcross = when {
            len > height -> true
            len > width -> false
            else -> random.nextBoolean()
        }

        val word = if (isAcross) {
            // The start column is in 0 until width - len, e.g. width 10 and length 4 give x in
            // 0..5.
            val x = if (len == width) 0 else random.nextInt(width - len)
            val y = random.nextInt(height)

            Word2(x, y, firstWord.word, firstWord.clue)
        } else {
            val x = random.nextInt(width)
            val y = if (len == height) 0 else random.nextInt(height - len)

            Word2(x, y, firstWord.word, firstWord.clue)
        }

        word.across = isAcross
        placeWord(grid, word)

        wordsInGrid.add(word)
        placedWords.add(word.answer)

        // This clue is not added to usedClue; placeClues skips it anyway because its answer is in
        // placedWords.
        return firstWord
    }


    /**
     * Holds the answers placed during the current generate call; its size is checked against the
     * cap in placeClues.
     */
    private val placedWords = mutableListOf<String>()

    // Finds where newWord can cross placedWord; prefers the position sharing the most letters.
    private fun findPlacement(
        placedWord: Word2,
        grid: Array<Array<Cell2?>>,
        newWord: String
    ): Point? {
        val placements = mutableListOf<Pair<Int, Point>>()

        // Each letter of placedWord is a possible crossing, with the new word running at a right
        // angle to it.
        for ((i, char) in placedWord.answer.toCharArray().withIndex()) {
            val cellX =
                placedWord.x + if (placedWord.isAcross) i else 0
            val cellY =
                placedWord.y + if (placedWord.isAcross) 0 else i

            // A cell already shared by two words cannot take a third.
            if (grid[cellY][cellX]?.placed != null) {
                continue
            }

            var index = newWord.indexOf(char)
            while (index != -1) {
                // The matching letter of newWord is lined up on the crossing cell: with across
                // "CAT" at (2,5), crossing at 'A' (3,5) and "BAR" with index 1 gives a start at
                // (3,4) and an end at (3,6).
                val startX = cellX + if (placedWord.isAcross) 0 else -index
                val startY = cellY + if (placedWord.isAcross) -index else 0

                val endX = startX + if (placedWord.isAcross) 0 else newWord.length - 1
                val endY = startY + if (placedWord.isAcross) newWord.length - 1 else 0


                // A placement off the grid is skipped, and the next occurrence of the same letter
                // in newWord is tried.
                if (startX < 0 || startY < 0 || endY >= grid.size || endX >= grid.first().size) {
                    index = newWord.indexOf(char, index + 1)
                    continue
                }

                var usedCellsCount = 0

                val isValid = if (placedWord.isAcross) {
                    // The new word runs down here; every cell but the crossing one is checked from
                    // top to bottom.
                    var endReached = true

                    loop@ for (y in startY..endY) {
                        if (y == cellY) {
                            continue@loop
                        }

                        // The cells just before the first letter and just after the last must be
                        // empty, or the word would join another.
                        if (y == startY && y > 0 && grid[y - 1][cellX] != null) {
                            endReached = false
                            break@loop
                        }

                        if (y == endY && y < height - 1 && grid[y + 1][cellX] != null) {
                            endReached = false
                            break@loop
                        }

                        // Cells above the crossing use isSafeAbove and cells below use
                        // isSafeBelow.
                        if (y < cellY && !checker.isSafeAbove(grid, cellX, y)) {
                            endReached = false
                            break@loop
                        }

                        if (y > cellY && !checker.isSafeBelow(grid, cellX, y)) {
                            endReached = false
                            break@loop
                        }

                        val cell = grid[y][cellX]
                        if (cell != null) {
                            // An occupied cell is allowed only if it already holds the needed
                            // letter; each such cell raises usedCellsCount.
                            if (cell.letter == newWord[y - startY]) {
                                usedCellsCount++

                            } else {
                                endReached = false
                                break@loop
                            }
                        }
                    }
                    endReached
                } else {
                    // The same checks for a new word running across, with columns in place of
                    // rows.
                    var endReached = true

                    loop@ for (x in startX..endX) {
                        if (x == cellX) {
                            continue@loop
                        }

                        if (x == startX && x > 0 && grid[cellY][x - 1] != null) {
                            endReached = false
                            break@loop
                        }

                        if (x == endX && x < width - 1 && grid[cellY][x + 1] != null) {
                            endReached = false
                            break@loop
                        }

                        if (x < cellX && !checker.isSafeLeft(grid, x, cellY)) {
                            endReached = false
                            break@loop
                        }

                        if (x > cellX && !checker.isSafeRight(grid, x, cellY)) {
                            endReached = false
                            break@loop
                        }

                        val cell = grid[cellY][x]
                        if (cell != null) {
                            if (cell.letter == newWord[x - startX]) {
                                usedCellsCount++
                            } else {
                                endReached = false
                                break@loop
                            }
                        }
                    }

                    endReached
                }

                if (isValid) {
                    val point = Point(startX, startY)
                    val pair: Pair<Int, Point> = usedCellsCount to point
                    placements.add(pair)
                }

                index = newWord.indexOf(char, index + 1)
            }
        }

        // The placement that shares the most existing letters wins; on a tie maxByOrNull keeps the
        // first one found.
        return placements.maxByOrNull { it.first }?.second
    }

    /**
     * An inner class so that it can read the builder's width and height for border checks.
     */
    private inner class CellChecker {

        /**
         * At the grid edge these helpers return null, which means no neighbour, and never index
         * outside the grid.
         */
        private fun cellAbove(grid: Array<Array<Cell2?>>, x: Int, y: Int): Cell2? {
            return when (y) {
                0 -> null
                else -> grid[y - 1][x]
            }
        }

        private fun cellBelow(grid: Array<Array<Cell2?>>, x: Int, y: Int): Cell2? {
            return when (y) {
                height - 1 -> null
                else -> grid[y + 1][x]
            }
        }

        private fun cellLeft(grid: Array<Array<Cell2?>>, x: Int, y: Int): Cell2? {
            return when (x) {
                0 -> null
                else -> grid[y][x - 1]
            }
        }

        private fun cellRight(grid: Array<Array<Cell2?>>, x: Int, y: Int): Cell2? {
            return when (x) {
                width - 1 -> null
                else -> grid[y][x + 1]
            }
        }


        fun isSafeLeft(grid: Array<Array<Cell2?>>, x: Int, y: Int): Boolean {
            return isSafeSide(grid, x, y, true)
        }

        fun isSafeRight(grid: Array<Array<Cell2?>>, x: Int, y: Int): Boolean {
            return isSafeSide(grid, x, y, false)
        }


        /**
         * An empty cell must have nothing above or below it, and its neighbour in the given
         * direction must be empty or a cell of an uncrossed down word. An occupied cell must
         * belong to a down word and not be crossed yet.
         */
        fun isSafeSide(
            grid: Array<Array<Cell2?>>,
            x: Int,
            y: Int,
            left: Boolean
        ): Boolean {
            val cell = grid[y][x]
            if (cell == null) {
                if (cellAbove(grid, x, y) != null) {
                    return false
                }

                if (cellBelow(grid, x, y) != null) {
                    return false
                }

                val cellLeft = if (left) cellLeft(grid, x, y) else cellRight(grid, x, y)
                return cellLeft == null || !cellLeft.word.isAcross && cellLeft.placed == null
            }

            return !cell.word.isAcross && cell.placed == null
        }

        /**
         * Checks a cell of a new down word below the crossing: an empty cell needs empty left and
         * right neighbours, and its lower neighbour must be empty or a cell of an uncrossed across
         * word.
         */
        fun isSafeBelow(grid: Array<Array<Cell2?>>, x: Int, y: Int): Boolean {
            val cell = grid[y][x]
            if (cell == null) {
                if (cellRight(grid, x, y) != null) {
                    return false
                }

                if (cellLeft(grid, x, y) != null) {
                    return false
                }

                val cellBelow = cellBelow(grid, x, y)
                return cellBelow == null || cellBelow.word.isAcross && cellBelow.placed == null
            }
            return cell.word.isAcross && cell.placed == null
        }

        /**
         * Mirrors isSafeBelow but looks at the cell above, for cells above the crossing.
         */
        fun isSafeAbove(grid: Array<Array<Cell2?>>, x: Int, y: Int): Boolean {
            val cell = grid[y][x]
            if (cell == null) {
                if (cellRight(grid, x, y) != null) {
                    return false
                }

                if (cellLeft(grid, x, y) != null) {
                    return false
                }

                val cellAbove = cellAbove(grid, x, y)
                return cellAbove == null || cellAbove.word.isAcross && cellAbove.placed == null
            }
            return cell.word.isAcross && cell.placed == null
        }
    }
}
