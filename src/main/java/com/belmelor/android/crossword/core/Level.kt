/*
 * Turns stored LevelData into a playable crossword grid and writes progress back out for saving.
 * buildLevel creates the level; the init block copies saved progress, hint sets and black-cell
 * coordinates. buildLevel then splits the words into across (type 0) and down (type 1) lists,
 * sizes the grid from where the words end and calls buildCells. buildCells lays out black cells,
 * then word cells, then either clue cells for arrow levels or inferred black regions. words,
 * wordsCross and wordsDown hold the same Word objects, so solving a word through one list shows in
 * the others.
 */
package com.belmelor.android.crossword.core

import ads.AppUtils
import logging.Logger
import java.util.LinkedList
import java.util.Locale

/**
 * The constructor only restores saved state; words, rows, columns and grid are filled afterwards
 * by buildLevel.
 */
class Level internal constructor(data: LevelData) {
    var category: String? = null
    var info: String? = null
    var file: String
    var name: String = ""
    var words: MutableList<Word> = ArrayList()
    var wordsCross: MutableList<Word> = ArrayList()
	var wordsDown: MutableList<Word> = ArrayList()
    var hintLetter: MutableSet<String>
    var hintWord: MutableSet<String>

    var rows: Int = 0
    var columns: Int = 0

    var oldScore: Int = -1
    /**
     * Starts as the saved value and is recomputed only by calculateSolvedCount, so it can lag
     * behind the words until toLevelData runs.
     */
    private var solvedCount: Int = 0
    var hintUsed: Int = 0
    var seconds: Int = 0
    var isSolved: Boolean = false
    /**
     * Holds grid coordinates, with x as the column and y as the row; addBlackCells may replace the
     * list with the regions it infers.
     */
    private var blackCells: ArrayList<Point>
    var nextLevel: LevelInfo? = null
    var keyboard: String? = null
    val difficulty: Int

    /**
     * Indexed as grid[row][column] and assigned only in buildCells, so reading it before
     * buildLevel throws UninitializedPropertyAccessException.
     */
    lateinit var grid: Array<Array<Cell?>>
        private set

    init {
        file = data.file
        name = data.name ?: ""
        words = ArrayList()
        wordsCross = ArrayList()
        wordsDown = ArrayList()
        hintLetter = LinkedHashSet()
        hintWord = LinkedHashSet()
        words = ArrayList(data.across.size + data.down.size)
        this.solvedCount = data.solvedCount
        this.hintUsed = data.hintsUsed
        seconds = data.seconds.toInt()
        isSolved = data.isSolved

        // Each entry is read as "x:y". If either part fails to parse, the entry is skipped. An
        // entry with no colon throws on pos[1]; the exception is logged and the remaining entries
        // are not read.
        if (!AppUtils.isEmptyArray(data.blackCells)) {
            this.blackCells = ArrayList()
            try {

                for (s in data.blackCells) {
                    val pos = s.split(":").toTypedArray()
                    val x = AppUtils.parseIntOrDefault(pos[0], -1)
                    val y = AppUtils.parseIntOrDefault(pos[1], -1)
                    if (x != -1 && y != -1) {
                        blackCells.add(Point(x, y))
                    }
                }

            } catch (ex: Exception) {
                Logger.logError(ex)
            }

        } else {
            this.blackCells = ArrayList()
        }

        nextLevel = data.nextLevel
        keyboard = data.keyboard
        // A missing difficulty is stored as -1.
        difficulty = data.difficulty ?: -1

        // These replace the empty sets created above whenever the data carries hint words.
        hintWord = data.hintWordsW?.toHashSet() ?: LinkedHashSet()
        hintLetter = data.hintWordsL?.toHashSet() ?: LinkedHashSet()
    }

    // Turns enclosed empty regions that don't reach the grid border into black cells.
    private fun addBlackCells() {
        // The grid is empty when rows is 0, for example a level with no down words.
        if (grid.isEmpty()) return

        val visited: MutableList<Point> = ArrayList()
        val blackCells: MutableSet<Point> = LinkedHashSet()
        // The scan starts one cell inside the border; an empty region is still flooded past the
        // interior and checked against the border.
        for (i in 1 until rows - 1) {
            for (j in 1 until columns - 1) {
                if (grid[i][j] != null) continue

                // Cells already reached by an earlier flood fill are skipped, so each region is
                // explored once.
                if (visited.isEmpty() || !visited.any { it.x == j && it.y == i }) {
                    val list = ArrayList<Point>()

                    val queue: LinkedList<Point> = LinkedList()
                    queue.add(Point(j, i))

                    var mayBeAdd = true

                    while (!queue.isEmpty()) {
                        val p = queue.remove()
                        // A cell can be enqueued several times from different neighbours; only
                        // empty cells not yet in visited are expanded.
                        if (grid[p.y][p.x] == null && !visited.contains(p)) {
                            visited.add(p)

                            // A single border cell in the region keeps the whole region open.
                            if (p.x == 0 || p.x == columns - 1 || p.y == 0 || p.y == rows - 1) {
                                mayBeAdd = false
                            }

                            list.add(p)
                            if (p.x > 0) {
                                queue.add(Point(p.x - 1, p.y))
                            }
                            if (p.x < columns - 1) {
                                queue.add(Point(p.x + 1, p.y))
                            }
                            if (p.y > 0) {
                                queue.add(Point(p.x, p.y - 1))
                            }
                            if (p.y < rows - 1) {
                                queue.add(Point(p.x, p.y + 1))
                            }
                        }
                    }

                    // Example: in a 5x5 grid, a 1x2 empty pocket fully surrounded by word cells
                    // becomes two black cells, while an empty strip reaching row 0 stays null.
                    if (mayBeAdd) {
                        for (p in list) {
                            grid[p.y][p.x] = Cell.buildBlackCell()
                            blackCells.add(Point(p.x, p.y))
                        }

                    }
                }
            }
        }

        // Storing the found cells lets toLevelData save them, so the next load takes the
        // black-cell branch instead of inferring again.
        this.blackCells = ArrayList(blackCells)
    }

    private fun buildCells() {
        grid = Array(rows) { arrayOfNulls(columns) }

        if (blackCells.isNotEmpty()) {
            for (p in blackCells) {
                val ry = p.y
                val rx = p.x
                // Saved coordinates outside the current grid are ignored.
                if (ry >= 0 && ry < grid.size && rx >= 0 && rx < grid[0].size) {
                    grid[ry][rx] = Cell.buildBlackCell()
                }
            }
        }

        for (word in words) {
            var x = word.x
            var y = word.y

            for (i in 0 until word.answer.length) {
                val c: Cell? = grid[y][x]
                // A word cell replaces a black cell. A cell that already belongs to another word
                // is shared, so crossing words use one Cell.
                if (c == null || c.state == CellState.BLACK) {
                    grid[y][x] = Cell(word)
                    grid[y][x]?.let { it.answer = word.answer[i] }
                } else {
                    c.addSecondWord(word)
                }

                word.addCell(grid[y][x], i)
                // Across words advance along the row and down words advance down the column, one
                // cell per letter.
                if (word.type == 0) {
                    x++
                } else {
                    y++
                }
            }
            // Runs after every letter cell is attached, so any saved letters can be written into
            // all of the word's cells.
            word.setSavedValueToCells()
        }

        if (isArrow) {
            // Place each word's clue cell next to it according to its clue position.
            for (w in words) {
                // isArrow is true once any word has a ccPos, so in an arrow level every word must
                // have one, or this throws.
                val cc = w.ccPos!!
                var x = w.x
                var y = w.y
                // Traced examples: ccPos 3 gives x-1 with y unchanged; 2 gives x-1 and y+1; 5
                // gives y-1 with x unchanged; 7 gives x+1 with y unchanged.
                if (cc in 2..4) {
                    x = w.x - 1
                } else if (cc in 6..8) {
                    x = w.x + 1
                }

                if (cc in 4..6) {
                    y = w.y - 1
                } else if (cc == 8 || cc < 3) {
                    y = w.y + 1
                }

                val cell = grid[y][x]
                // Only empty cells or existing clue cells take the clue; if the spot is a word or
                // black cell, nothing is placed there.
                if (cell == null) {
                    grid[y][x] = ClueCell(w)
                } else if (cell is ClueCell) {
                    cell.word2 = w

                    val otherCc = cell.word.ccPos
                    // When two words share a clue cell, arrowPos 0 and 1 split it between them,
                    // and the first test that matches decides. Example: the new word has cc 3 and
                    // the other has 7, so the new word gets 0 and the other gets 1. For 2 and 7 no
                    // test matches, and both keep their previous arrowPos.
                    if (cc == 1 || otherCc == 5) {
                        w.arrowPos = 0
                        cell.word.arrowPos = 1
                    } else if (cc == 5 || otherCc == 1) {
                        w.arrowPos = 1
                        cell.word.arrowPos = 0
                    } else if (cc == 3) {
                        w.arrowPos = 0
                        cell.word.arrowPos = 1
                    } else if (otherCc == 3) {
                        w.arrowPos = 1
                        cell.word.arrowPos = 0
                    }
                }
            }
        } else if (blackCells.isEmpty()) {
            addBlackCells()
        }


    }

    private fun calculateSolvedCount() {
        val n: Int = words.size
        solvedCount = 0
        for (i in 0 until n) {
            if (words[i].isSolved) {
                solvedCount++
            }
        }
    }

    /**
     * Stops at the first unsolved word. isSolved is set only when every word is solved, and a
     * level with no words counts as solved.
     */
    fun check(): Boolean {
        val n: Int = words.size
        var solved = true
        for (i in 0 until n) {
            solved = solved and words[i].isSolved
            if (!solved) {
                return false
            }
        }
        isSolved = true
        return true
    }

    /**
     * Resets progress counters and clears every word through the across and down lists; the grid
     * and hint sets are left as they are.
     */
    fun clearData() {
        hintUsed = 0
        isSolved = false
        seconds = 0
        solvedCount = 0

        for (w in wordsCross) w.clear()
        for (w in wordsDown) w.clear()
    }

    val fullName: String
        get() = getFullName(category)

    fun getFullName(category: String?): String {
        return getFullName(category, file)
    }

    /**
     * Recomputed by scanning all words on each access.
     */
    val isArrow: Boolean
        get() {
            for (w in this.words) {
                if (w.ccPos != null) return true
            }
            return false
        }

    val isDaily: Boolean
        get() = "daily" == category

    val isGenerated: Boolean
        get() = category == "generator"

    /**
     * Marks as solved any unsolved word whose entered value already matches its answer.
     */
    fun makeCorrectWordsLocked() {
        for (word in wordsCross)
            if (!word.isSolved) {
                if (word.isValueCorrect) {
                    word.makeSolved()
                }
            }
        for (word in wordsDown)
            if (!word.isSolved) {
                if (word.isValueCorrect) {
                    word.makeSolved()
                }
            }
    }

    fun makeSolved() {
        for (word in this.words) {
            word.makeSolved()
        }
        isSolved = true
    }

    fun onHint(hints: Int) {
        hintUsed += hints
    }

    fun toLevelData(): LevelData {
        val levelData = LevelData()
        levelData.name = this.name
        levelData.info = this.info

        // The halves are only starting capacities; each list grows as needed.
        val across: MutableList<WordData> = ArrayList(words.size / 2)
        val down: MutableList<WordData> = ArrayList(words.size / 2)
        for (word in words) {
            if (word.type == 0) {
                across.add(WordData.fromWord(word))
            } else {
                down.add(WordData.fromWord(word))
            }
        }

        // Refreshes solvedCount from the words so the saved count and percentage match the current
        // grid.
        calculateSolvedCount()
        levelData.across = across.toTypedArray()
        levelData.down = down.toTypedArray()
        levelData.solvedCount = this.solvedCount
        levelData.hintsUsed = this.hintUsed
        levelData.seconds = this.seconds.toLong()
        levelData.isSolved = this.isSolved
        // Integer division: 7 of 9 words gives 700 / 9 = 77.
        levelData.percentage = if (words.isNotEmpty()) {
            (this.solvedCount * 100) / words.size
        } else 0
        levelData.setBlackCells(this.blackCells)
        levelData.keyboard = this.keyboard
        levelData.difficulty = this.difficulty
        // Empty hint sets are saved as null rather than empty arrays.
        levelData.hintWordsL = if (hintLetter.isNotEmpty()) hintLetter.toTypedArray() else null
        levelData.hintWordsW = if (hintWord.isNotEmpty()) hintWord.toTypedArray() else null
        return levelData
    }

    companion object {
        /**
         * The columns count comes only from across words and the rows count only from down words.
         * Example: an across word at x 3 with a 5-letter answer makes columns at least 8.
         */
        fun buildLevel(data: LevelData, category: String): Level {
            val level = Level(data)
            level.category = category
            level.info = data.info

            var columns = 0
            val acrossCount = data.across.size
            level.wordsCross = ArrayList(acrossCount)
            for (i in 0 until acrossCount) {
                val word = data.across[i].toWord()
                word.type = 0
                level.words.add(word)
                level.wordsCross.add(word)
                columns = offerMax(columns, word.x + word.answer.length)
            }

            var rows = 0
            val downCount = data.down.size
            level.wordsDown = ArrayList(downCount)
            for (i in 0 until downCount) {
                val word = data.down[i].toWord()
                word.type = 1
                level.words.add(word)
                level.wordsDown.add(word)
                rows = offerMax(rows, word.y + word.answer.length)
            }

            level.rows = rows
            level.columns = columns

            level.buildCells()

            return level
        }

        fun getFullName(category: String?, file: String?): String {
            // Example: category "daily" and file "12" give "daily_12"; a null category is written
            // as "null".
            return java.lang.String.format(Locale.ENGLISH, "%s_%s", category, file)
        }

        private fun offerMax(val1: Int, val2: Int): Int {
            return if (val1 < val2) val2 else val1
        }
    }
}
