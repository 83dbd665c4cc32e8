/*
 * Builds a crossword layout by dropping one random clue word on a width-by-height grid and then
 * repeatedly growing perpendicular words through letters already placed. generate drives the loop:
 * for each placed Word2 it asks findCandidates for crossing coordinates, findIntersection turns
 * each coordinate into perpendicular Slots via collectCandidates and trimWord, and the word trie
 * supplies answers matching each slot's letter pattern. Placed cells are written by placeWord, and
 * the inner GridChecker reads them to decide how far a slot may run. Growth stops after a full
 * pass over the placed words adds nothing, and the words with their clues go into a LevelBuilder.
 */
package com.belmelor.android.crossword.generator

import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.db.DbGenClue
import crossword.WordDictionary
import crossword2.Cell2
import crossword2.Coordinate
import crossword2.CrosswordGenerator
import crossword2.LevelBuilder
import crossword2.Slot
import crossword2.Word2
import java.util.Random
import kotlin.math.max

/**
 * placedWords, placedClues and the candidates buffer are instance state that each generate call
 * resets or overwrites, so all calls on one instance share them.
 */
internal class CrossGridGenerator(
        commonWords: List<DbGenClue>,
        private val width: Int,
        private val height: Int,
) : CrosswordGenerator {

    private val words = commonWords
    /**
     * Scratch buffer that collectMatches fills for one slot at a time; findIntersection clears it
     * before each slot, and the local slot list in collectCandidates shadows its name.
     */
    private val candidates: MutableList<String> = ArrayList()
    /**
     * Answers already on the grid; findIntersection skips these, so no answer repeats within one
     * grid.
     */
    private val placedWords: MutableList<String> = ArrayList()
    /**
     * Index-aligned with placedWords and with the words list in generate, so the n-th clue belongs
     * to the n-th placed word.
     */
    private val placedClues: MutableList<DbGenClue?> = ArrayList()
    private val random = Random()
    private val gridChecker = GridChecker()
    /**
     * Keyed by upper-cased answer and grouping every clue that shares an answer; findIntersection
     * and generate both take firstOrNull of the same insertion-ordered set, so they agree on the
     * clue.
     */
    private val cluesByWord = mutableMapOf<String, MutableSet<DbGenClue>>()
    private val wordTrie = WordDictionary(max(width, height))

    init {
        for (clue in commonWords) {
            wordTrie.addWord(clue.word)
        }

        for (clue in words) {
            cluesByWord.getOrPut(clue.word.uppercase()) { mutableSetOf() }.add(clue)
        }
    }

    /**
     * Writes each upper-cased letter along the word's direction starting at (x, y); the grid is
     * indexed [row][column], so across steps the column and down steps the row. There are no
     * bounds checks, so callers must give positions that fit.
     */
    private fun placeWord(grid: Array<Array<Cell2?>>, word: Word2) {
        val length = word.answer.length
        for (i in 0 until length) {
            val c = word.answer[i].uppercaseChar()
            if (word.across) {
                if (grid[word.y][word.x + i] == null) {
                    val cell = Cell2(c, word)
                    grid[word.y][word.x + i] = cell
                } else {
                    // An existing cell keeps its letter and its first owner; the second word is
                    // recorded in placed, which the checkers treat as "already crossed".
                    grid[word.y][word.x + i]!!.placed = word
                }
            } else {
                if (grid[word.y + i][word.x] == null) {
                    val cell = Cell2(c, word)
                    grid[word.y + i][word.x] = cell
                } else {
                    grid[word.y + i][word.x]!!.placed = word
                }
            }
        }
    }

    /**
     * Finds slots perpendicular to word that pass through start. It walks out from start in both
     * directions while GridChecker allows, records that span as a pattern with '.' for empty
     * cells, then enumerates start i and end e within it. Each pair that trimWord accepts becomes
     * a Slot carrying that pattern.
     */
    private fun collectCandidates(
        grid: Array<Array<Cell2?>>,
        word: Word2,
        start: Coordinate,
    ): ArrayList<Slot> {
        var minStartX = start.x
        var minStartY = start.y
        var maxEndY = start.y
        var maxEndX = start.x
        val candidates = ArrayList<Slot>()
        val sb = StringBuilder()
        if (word.across) {
            // Walks downward, and each row accepted by canStartDown extends the span, so minStartY
            // ends as the lowest reachable row. Example: start.y 4 with rows 5 and 6 accepted and
            // row 7 refused leaves minStartY at 6.
            var end = start.y + 1
            while (end < height && gridChecker.canStartDown(grid, start.x, end)) {
                minStartY = end++
            }
            // Find starting point
            var startY = start.y - 1
            // Walks upward the same way, so maxEndY ends as the highest reachable row.
            while (startY > -1 && gridChecker.canEndDown(grid, start.x, startY)) {
                maxEndY = startY--
            }
            if (maxEndY <= minStartY) {
                for (i in maxEndY..minStartY) {
                    // Add character
                    sb.append(grid[i][start.x]?.letter ?: '.')
                }
            }
            val inputWord = sb.toString()
            if (maxEndY <= minStartY) {
                // i runs from the top of the span to the crossing row and e from the bottom
                // upward. Since e only shrinks, once e - i drops below 2 or e passes above the
                // crossing row, no smaller e can qualify, so the loop moves on to the next i.
                out@ for (i in maxEndY..word.y) {
                    for (e in minStartY downTo i + 1) {
                        // Slots need at least two letters
                        if (e - i < 2) {
                            continue@out
                        }
                        // Must also enclose the word
                        if (e < word.y) {
                            continue@out
                        }

                        val letters = trimWord(maxEndY, minStartY, inputWord, i, e)
                        if (letters != null) {
                            val slot = Slot(start.x, i, (e - i), false)
                            candidates.add(slot)
                            slot.letters = letters.toCharArray()
                        }
                    }
                }
            }
        } else {
            // Get possible start and end points
            var end = start.x + 1
            // Same scan along the row: minStartX becomes the rightmost and maxEndX the leftmost
            // column the checker allows.
            while (end < width && gridChecker.canStartAcross(grid, end, start.y)) {
                minStartX = end++
            }
            var startX = start.x - 1
            while (startX > -1 && gridChecker.canEndAcross(grid, startX, start.y)) {
                maxEndX = startX--
            }
            if (maxEndX <= minStartX) {
                for (i in maxEndX..minStartX) {
                    // Add character
                    sb.append(grid[start.y][i]?.letter ?: '.')
                }
            }
            val inputWord = sb.toString()
            if (maxEndX <= minStartX) {
                // Mirrors the down case with columns: the slot must start at or left of word.x and
                // end at or right of it.
                out@ for (i in maxEndX..word.x) {
                    for (e in minStartX downTo i + 1) {
                        // Slots need at least two letters
                        if (e - i < 2) {
                            continue@out
                        }
                        // Must also enclose the word
                        if (e < word.x) {
                            continue@out
                        }
                        val letters = trimWord(maxEndX, minStartX, inputWord, i, e)
                        if (letters != null) {
                            val slot = Slot(i, start.y, e - i, false)
                            candidates.add(slot)
                            slot.letters = letters.toCharArray()
                        }
                    }
                }
            }
        }
        return candidates
    }

    /**
     * Cuts the pattern for cells i..e out of inputWord, whose index 0 is position maxEndX, and
     * returns null for spans that stop beside a letter.
     */
    private fun trimWord(
        maxEndX: Int,
        minStartX: Int,
        inputWord: String,
        i: Int,
        e: Int,
    ): String? {
        // Example: maxEndX 2 and minStartX 6 give an inputWord of length 5; for i 3 and e 5, end is
        // 5 - (6 - 5) = 4 and letters is inputWord[1, 4), the cells at positions 3 to 5.
        val end = inputWord.length - (minStartX - e)
        val letters = inputWord.substring(i - maxEndX, end)
        // A span ending on an empty cell short of the scanned limit needs the next cell empty too,
        // or a word filling it would run into that letter. Example: inputWord "A..B" with maxEndX
        // 0, minStartX 3, i 0 and e 2 gives letters "A.." and neighbour "B", so the result is
        // null.
        if (e < minStartX && letters.endsWith(".")) {
            val neighbour = inputWord.substring(end, end + 1)
            if (neighbour != ".") {
                return null
            }
        }
        // Same rule at the start: a span that begins on an empty cell after the scan's first
        // position needs an empty cell before it.
        if (i > maxEndX && letters.startsWith(".")) {
            // Character before must be a dot
            val neighbour = inputWord.substring(i - maxEndX - 1, i - maxEndX)
            if (neighbour != ".") {
                return null
            }
        }
        return letters
    }

    /* Pick a random word out of our list and place it */
    private fun addRandomWord(grid: Array<Array<Cell2?>>, words: MutableList<Word2>) {
        // Seeds the grid by drawing random clues from this.words, not the parameter words (the
        // placed-word list), until one fits along at least one side.
        var clue: DbGenClue
        while (true) {
            clue = this.words[random.nextInt(this.words.size)]
            if (!(clue.word.length > height && clue.word.length > width)) break
        }

        val wordLength = clue.word.length
        // A word too long for the height must go across and one too long for the width must go
        // down; one that fits both ways picks at random. Example: on a 10-wide, 6-high grid an
        // 8-letter word goes across.
        val across: Boolean = when {
            wordLength > height -> true
            wordLength > width -> false
            else -> random.nextBoolean()
        }

        val word: Word2 = if (across) {
            // nextInt(width - wordLength) yields 0 to width - wordLength - 1; with width 10 and a
            // 4-letter word, x falls in 0..5.
            val xpos = if (wordLength != width) random.nextInt(width - wordLength) else 0
            val ypos = random.nextInt(height)
            Word2(xpos, ypos, clue.word, clue.clue)
        } else {
            val xpos = random.nextInt(width)
            // Down placement mirrors across: a word exactly as tall as the grid starts at row 0,
            // otherwise y falls in 0 to height - wordLength - 1, while x may be any column.
            val ypos = if (wordLength != height) random.nextInt(height - wordLength) else 0
            Word2(xpos, ypos, clue.word, clue.clue)
        }

        word.across = across
        placeWord(grid, word)
        words.add(word)
        // Records the seed in both placed lists so they stay aligned with words.
        placedWords.add(word.answer)
        placedClues.add(clue)
    }

    /**
     * Tries each crossing coordinate in order, and each one's slots in shuffled order, and returns
     * the first dictionary match not yet on the grid that has a clue. The result is a new Word2 at
     * the slot's position running opposite to word; it is not written to the grid here.
     */
    private fun findIntersection(
        grid: Array<Array<Cell2?>>,
        word: Word2,
        candidates: List<Coordinate>,
        placedWords: List<String>,
        dict: WordDictionary,
    ): Word2? {
        for (coord in candidates) {
            val free = collectCandidates(grid, word, coord)
            free.shuffle()

            for (slot in free) {
                this.candidates.clear()
                // collectMatches gets the slot's pattern, with '.' for empty cells, and appends
                // fitting answers to the shared buffer.
                dict.collectMatches(slot.letters!!, this.candidates)

                for (candidate in this.candidates) {
                    if (candidate in placedWords) {
                        continue
                    }

                    // Answers with no entry in cluesByWord are passed over, so every returned word
                    // carries a clue.
                    val clue = cluesByWord[candidate]?.firstOrNull()?.clue
                    if (clue != null) {
                        val found = Word2(slot.x, slot.y, candidate, clue)
                        found.across = !word.across
                        return found
                    }
                }
            }
        }
        return null
    }

    /**
     * Starts from an empty grid and clears the placed lists, so each call builds an independent
     * level, then adds one word per round until a round places nothing.
     */
    override fun generate(): LevelBuilder {
        val grid = Array(height) { arrayOfNulls<Cell2>(width) }
        // Words placed on crossword
        val words: MutableList<Word2> = ArrayList()
        placedWords.clear()
        placedClues.clear()
        // Pick a random word from database and place it on the grid
        addRandomWord(grid, words)
        while (true) {
            var placed: Word2? = null
            // Each round rescans words from the first placed word and stops at the first one that
            // yields a placement, so earlier words are tried for crossings before later ones.
            for (word in words) {
                val candidates = word.findCandidates(grid)
                if (candidates.isEmpty()) {
                    continue
                }
                candidates.shuffle()
                placed = findIntersection(grid, word, candidates, placedWords, wordTrie)
                if (placed != null) {
                    placedWords.add(placed.answer)
                    // The !! relies on findIntersection returning only answers present in
                    // cluesByWord, and firstOrNull picks the same clue it read there.
                    placedClues.add(cluesByWord[placed.answer]!!.firstOrNull())
                    placeWord(grid, placed)
                    break
                }
            }
            if (placed != null) {
                // Appending after the scan keeps words, placedWords and placedClues in the same
                // order.
                words.add(placed)
            } else {
                break
            }
        }

        // The grid and word count go to ClueImporter.scoreGrid, whose result is the first
        // LevelBuilder argument; direction is encoded as 0 for across and 1 for down.
        val index = ClueImporter.scoreGrid(grid, words.size)
        return LevelBuilder(
            index,
            words.mapTo(mutableListOf<Word>()) { word2 ->
                Word(word2.x, word2.y, if (word2.across) 0 else 1, word2.answer, word2.clue)
            },
            placedClues.toList(),
        )
    }

    /**
     * Decides cell by cell whether a slot may extend over a position. Neighbour helpers return
     * null at the grid edge, so an edge counts as an empty cell. An occupied cell may be reused
     * only when it belongs to a word of the other direction and its placed field is still null,
     * meaning no second word crosses it yet.
     */
    private inner class GridChecker {
        private fun cellBelow(grid: Array<Array<Cell2?>>, x: Int, y: Int): Cell2? = when {
            y == height - 1 -> null
            else -> grid[y + 1][x]
        }

        private fun cellAbove(grid: Array<Array<Cell2?>>, x: Int, y: Int): Cell2? = when {
            y == 0 -> null
            else -> grid[y - 1][x]
        }

        private fun cellRight(grid: Array<Array<Cell2?>>, x: Int, y: Int): Cell2? = when {
            x == width - 1 -> null
            else -> grid[y][x + 1]
        }

        private fun cellLeft(grid: Array<Array<Cell2?>>, x: Int, y: Int): Cell2? = when {
            x == 0 -> null
            else -> grid[y][x - 1]
        }

        /* Check if we can start a vertical word at this x and y position */
        fun canStartDown(grid: Array<Array<Cell2?>>, x: Int, y: Int): Boolean {
            // collectCandidates uses this to extend a down slot downward. An empty cell is refused
            // when a letter sits left or right of it, since the new word would touch that letter,
            // and the cell below must be empty or an uncrossed across cell.
            val below = cellBelow(grid, x, y)
            val c = grid[y][x]
            if (c == null) {
                val rightCell = cellRight(grid, x, y)
                if (rightCell != null) {
                    return false
                }
                val leftCell = cellLeft(grid, x, y)
                if (leftCell != null) {
                    return false
                }
                return if (below == null) {
                    true
                } else {
                    below.word.across && below.placed == null
                }
            } else if (c.word.across) {
                if (c.placed == null) {
                    // We would have an intersection here
                    return true
                }
            }
            return false
        }

        /* Check if we can end a vertical word at this x and y position */
        fun canEndDown(grid: Array<Array<Cell2?>>, x: Int, y: Int): Boolean {
            // Upward counterpart of canStartDown: the same rules, with the cell above in place of
            // the cell below.
            val above = cellAbove(grid, x, y)
            val c = grid[y][x]
            if (c == null) {
                val rightCell = cellRight(grid, x, y)
                if (rightCell != null) {
                    return false
                }
                val leftCell = cellLeft(grid, x, y)
                if (leftCell != null) {
                    return false
                }
                return if (above == null) {
                    true
                } else {
                    above.word.across && above.placed == null
                }
            } else if (c.word.across) {
                if (c.placed == null) {
                    // We would have an intersection here
                    return true
                }
            }
            return false
        }

        /**
         * Used to extend an across slot leftward, so the cell checked beyond it is the one to the
         * left.
         */
        fun canEndAcross(grid: Array<Array<Cell2?>>, x: Int, y: Int): Boolean {
            return isBoundaryValid(grid, x, y, true)
        }

        fun canStartAcross(grid: Array<Array<Cell2?>>, x: Int, y: Int): Boolean {
            return isBoundaryValid(grid, x, y, false)
        }

        /**
         * An empty cell passes only with nothing above or below it and with the next cell in the
         * scan direction (left when end is true, right otherwise) empty or an uncrossed down cell;
         * the variable left holds that cell either way. An occupied cell passes only if it belongs
         * to an uncrossed down word.
         */
        fun isBoundaryValid(
            grid: Array<Array<Cell2?>>,
            x: Int,
            y: Int,
            end: Boolean,
        ): Boolean {
            val cell = grid[y][x]
            if (cell == null) {
                val above = cellAbove(grid, x, y)
                if (above != null) {
                    return false
                }
                val below = cellBelow(grid, x, y)
                if (below != null) {
                    return false
                }
                val left = if (end) cellLeft(grid, x, y) else cellRight(grid, x, y)
                return left == null || !left.word.across && left.placed == null
            }
            return !cell.word.across && cell.placed == null
        }
    }
}
