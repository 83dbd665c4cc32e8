/*
 * Models a crossword grid as a width, a height and a list of black cells, and derives from them
 * the across and down slots a solver fills. Call init before addBlackCell, then buildSlots, which
 * sorts the black cells, cuts each row and column into runs of two or more open cells, links
 * crossing slots and seeds each slot's candidate count from the dictionary.
 * findMostConstrainedSlot then picks the next slot, and copy yields a board whose slots link only
 * to each other.
 */
package crossword2

import crossword.WordDictionary
import java.util.Collections

class Board {
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Null until init; buildSlots reorders this list in place.
     */
    var blackCells: MutableList<Position>? = null
        private set
    var acrossSlots: MutableList<Slot>? = null
        private set
    var downSlots: MutableList<Slot>? = null
        private set

    /**
     * Needs init first, since blackCells is null before it.
     */
    fun addBlackCell(col: Int, row: Int) {
        blackCells!!.add(Position(col, row))
    }

    fun copy(): Board {
        val board = Board()
        board.init(width, height)

        // Copy black cells.
        board.blackCells!!.addAll(blackCells!!)

        // Copy word slots.
        if (acrossSlots != null && downSlots != null) {
            // Slot copies start with no crossing links, so linkSlots rebuilds them among the
            // copies; a board without slots is copied without them.
            board.acrossSlots = ArrayList()
            for (s in acrossSlots!!) {
                board.acrossSlots!!.add(s.copy())
            }
            board.downSlots = ArrayList()
            for (s in downSlots!!) {
                board.downSlots!!.add(s.copy())
            }
            board.linkSlots()
        }

        return board
    }

    fun findMostConstrainedSlot(dict: WordDictionary): Slot? {
        var slot: Slot? = null
        // Ties keep the first slot seen, across before down; a slot counting 999999999 or more is
        // never chosen, so the result is null once no slot has fewer or none exist.
        var fewest = 999999999

        var s: Slot
        var i = 0
        val count = acrossSlots!!.size
        while (i < count) {
            s = acrossSlots!![i]
            if (s.candidates < fewest) {
                fewest = s.candidates
                slot = s
            }
            i++
        }
        i = 0
        val count2 = downSlots!!.size
        while (i < count2) {
            s = downSlots!![i]
            if (s.candidates < fewest) {
                fewest = s.candidates
                slot = s
            }
            i++
        }
        return slot
    }

    fun buildSlots(aDict: WordDictionary) {
        var i: Int
        var j: Int
        var col: Int
        var row: Int

        // Build across slots.
        acrossSlots = ArrayList()
        // Row-major order lets one index j walk the black cells row by row: with width 5 and a
        // black cell at column 2 of row 0, the scan makes slots over columns 0–1 and 3–4, each of
        // length 2.
        Collections.sort(blackCells, RowColumnComparator())
        j = 0
        row = 0
        while (row < height) {
            col = 0
            while (j < blackCells!!.size) {
                val p = blackCells!![j]
                if (row != p.row) {
                    break
                }
                // Gaps under two cells make no slot, including the negative gap from a duplicate
                // black cell.
                if (p.col - col >= 2) {
                    addAcrossSlot(row, col, p.col)
                }
                col = p.col + 1
                j++
            }
            // Closes the run between the last black cell and the right edge.
            if (width - col >= 2) {
                addAcrossSlot(row, col, width)
            }
            row++
        }

        // Build down slots.
        downSlots = ArrayList()
        Collections.sort(blackCells, ColumnRowComparator())
        j = 0
        col = 0
        while (col < width) {
            row = 0
            while (j < blackCells!!.size) {
                val p = blackCells!![j]
                if (col != p.col) {
                    break
                }
                if (p.row - row >= 2) {
                    addDownSlot(col, row, p.row)
                }
                row = p.row + 1
                j++
            }
            if (height - row >= 2) {
                addDownSlot(col, row, height)
            }
            col++
        }

        // Link up slots.
        linkSlots()

        // Count the number of candidate words per slot length.
        val candidates = IntArray(aDict.length + 1)
        val len = aDict.length
        i = 1
        // Index i holds the dictionary's word count for length i, for i from 1 to aDict.length.
        while (i <= len) {
            candidates[i] = aDict.countWords(i)
            i++
        }

        // Set slot's candidate counts.
        i = 0
        j = slotCount()
        while (i < j) {
            val s = slotAt(i)
            // A slot with a letter pattern gets the number of matching words; one without takes
            // the count for its length.
            if (s.letters == null) {
                s.candidates = candidates[s.length]
            } else {
                s.candidates = aDict.countMatches(s.letters!!)
            }
            i++
        }
    }

    fun init(w: Int, h: Int) {
        width = w
        height = h
        blackCells = ArrayList()
        acrossSlots = null
        downSlots = null
    }

    private fun addAcrossSlot(row: Int, start: Int, end: Int) {
        val slot = Slot(start, row, end - start, true)
        // Every cell starts as '.', the empty marker used in matching and counting.
        val chars = String(CharArray(slot.length)).replace("\u0000", ".").toCharArray()
        slot.letters = chars
        acrossSlots!!.add(slot)
    }

    private fun addDownSlot(col: Int, start: Int, end: Int) {
        val slot = Slot(col, start, end - start, false)
        val chars = String(CharArray(slot.length)).replace("\u0000", ".").toCharArray()
        slot.letters = chars
        downSlots!!.add(slot)
    }

    private fun linkSlots() {
        for (across in acrossSlots!!) {
            for (down in downSlots!!) {
                // The slots cross when the down column lies inside the across span and the across
                // row inside the down span: across at (1,2) length 4 and down at (3,0) length 5
                // give across.crossings[2] = down and down.crossings[2] = across.
                if (down.x >= across.x && down.x < across.x + across.length) {
                    if (across.y >= down.y && across.y < down.y + down.length) {
                        across.crossings[down.x - across.x] = down
                        down.crossings[across.y - down.y] = across
                    }
                }
            }
        }
    }

    /**
     * Across slots come first, then down; index must be below slotCount.
     */
    private fun slotAt(index: Int): Slot {
        return if (index < acrossSlots!!.size) {
            acrossSlots!![index]
        } else {
            downSlots!![index - acrossSlots!!.size]
        }
    }

    private fun slotCount(): Int {
        return acrossSlots!!.size + downSlots!!.size
    }

    class Position(val col: Int, val row: Int) {
        private val labels = arrayOfNulls<String>(2)
    }

    inner class RowColumnComparator : Comparator<Position> {

        fun compareRowFirst(o1: Position, o2: Position): Int {
            val dy = Integer.compare(o1.row, o2.row)
            return if (dy != 0) dy else Integer.compare(o1.col, o2.col)
        }

        override fun compare(o1: Position, o2: Position): Int {
            return compareRowFirst(o1, o2)
        }
    }

    inner class ColumnRowComparator : Comparator<Position> {

        fun compareColumnFirst(o1: Position, o2: Position): Int {
            val dx = Integer.compare(o1.col, o2.col)
            return if (dx != 0) dx else Integer.compare(o1.row, o2.row)
        }

        override fun compare(o1: Position, o2: Position): Int {
            return compareColumnFirst(o1, o2)
        }
    }

    companion object {

    }

}
