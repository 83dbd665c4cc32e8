package crossword2

import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.Point
import com.belmelor.android.crossword.core.WordData
import crossword.WordDictionary
import java.util.LinkedList

/**
 * Fills the board's slots with dictionary words, backtracking on dead ends.
 */
class Solver(private val dict: WordDictionary, private val board: Board) {

    fun solve(): LevelData? {
        var words: MutableList<WordSlot>

        // These are parallel stacks. solutions holds each placed slot's sorted alternatives, and
        // backtrackDepths holds the index of the one currently applied.
        val backtrackDepths = ArrayList<Int>()
        val solutions = ArrayList<MutableList<WordSlot>>()

        val candidateWords = ArrayList<String>()
        val usedWords = HashSet<String>() // Words already found for this grid.

        var curSlot: Slot? = board.findMostConstrainedSlot(dict)

        while (curSlot != null) {
            // Gather up a list of compatible word candidates.
            candidateWords.clear()
            dict.collectMatches(curSlot!!.letters!!, candidateWords)

            // Narrow the list down to slots that set up valid words for
            // other slots.
            words = ArrayList()
            for (candidate in candidateWords) {
                // Rejects candidates that are equal to, or contained in, any placed word.
                if (containsWord(usedWords, candidate)) {
                    continue // Don't repeat words.
                }
                val slot = curSlot!!.matchWord(candidate, dict)
                if (slot != null) {
                    words.add(slot)
                    // Remember the slot this word was matched for.
                    slot.crossing = curSlot
                }
            }

            if (words.size > 0) {
                // Sort words by their priority.
                words.sortWith(WordSlot.PriorityComparator())

                // Place word.
                val w = words[0]
                usedWords.add(w.word)
                w.apply(curSlot)

                // Save solution for later backtracking.
                solutions.add(words)
                // Index 0 is the word just applied.
                backtrackDepths.add(0)

                // Now move onto the next most-constrained slot.
                curSlot = board.findMostConstrainedSlot(dict)
            } else {
                // No solutions. Roll back the last placed word and try
                // to build an alternate solution from the previous solution
                // points.
                curSlot = backtrack(backtrackDepths, solutions, usedWords)
                if (curSlot == null) {
                    // Backtracked all the way to the beginning.
                    return null
                }

                // At this point, curSlot != null.
            }
        }

        // Reached only when no slot is left below the candidate sentinel. The level is built from
        // a copy of the board.
        return buildLevel(board.copy())
    }

    /**
     * @param depths current backtrack depths for each applied word
     * @param solutions - history of matched words
     * @param usedWords words currently placed on the board
     * @return most constrained slot
     */
    private fun backtrack(depths: MutableList<Int>, solutions: MutableList<MutableList<WordSlot>>, usedWords: MutableSet<String>): Slot? {
        while (depths.isNotEmpty()) {
            // Traveling from the bottom of the stack to the top. When we get
            // to the top, we're done.

            val solutionIndex = depths.size - 1

            // Roll back the last applied word.
            val depth = depths[solutionIndex]
            val slots = solutions[solutionIndex]
            val slot = slots[depth]

            // Remove this word.
            slot.clear(slot.crossing!!)
            usedWords.remove(slot.word)

            if (depth + 1 < slots.size) {
                // Try the next alternative word at this level.
                val next = slots[depth + 1]

                usedWords.add(next.word)
                next.apply(next.crossing!!)

                // Advancing the depth makes the next rollback at this level target this
                // alternative.
                depths[solutionIndex] = depth + 1

                // Go on to the next most-constrained slot.
                return board.findMostConstrainedSlot(dict)
            } else {
                depths.removeAt(solutionIndex)
                solutions.removeAt(solutionIndex)
            }
        }
        // We backtracked to the beginning. Give up.
        return null
    }

    // Flooding board to find enclosed cells, then build a list of added words
    private fun buildLevel(layout: Board): LevelData {
        val level = LevelData()
        level.name = "оффлайн"
        level.down = toWordData(layout.downSlots!!)
        level.across = toWordData(layout.acrossSlots!!)

        // Sort and number the clues.
        val comparator = Comparator<WordData> { o1, o2 ->
            // Compare words by row, then column.
            val dy = o1.y.compareTo(o2.y)
            if (dy != 0) dy else o1.x.compareTo(o2.x)
        }

        // Sort across clues.
        level.across.sortWith(comparator)
        // Sort down clues.
        level.down.sortWith(comparator)

        var prev: WordData? = null
        var id = 0
        for (data in (level.across + level.down).sortedWith(comparator)) {
            // Ids increase by row, then column, over across and down entries together. An entry
            // that starts at the same cell as the entry before it shares that id.
            if (prev == null || prev.x != data.x || prev.y != data.y) {
                id++
            }
            data.id = id
            prev = data
        }

        // Encoded as "x:y", e.g. "3:5".
        val blackCells = findEnclosedCells(layout).map { p->"${p.x}:${p.y}" }
        level.blackCells = blackCells.toTypedArray()
        return level
    }

    private fun findEnclosedCells(layout: Board): List<Point> {
        // Grid size comes from the farthest slot ends. With no slots the matrix is empty, and a
        // black cell beyond those ends would index out of range.
        val rows = layout.downSlots?.map { it.y + it.length }?.maxOrNull() ?: 0
        val columns = layout.acrossSlots?.map { it.x + it.length }?.maxOrNull() ?: 0
        val matrix = Array(rows) { BooleanArray(columns) }
        layout.blackCells?.forEach { matrix[it.row][it.col] = true }
        val result = mutableListOf<Point>()
        val explored = mutableListOf<Point>()
        // Border cells never start a search, but a flood can still reach the border and disqualify
        // its group.
        for (row in 1 until rows - 1) {
            for (col in 1 until columns - 1) {
                if (!matrix[row][col]) continue
                if (explored.any { it.x == col && it.y == row }) continue
                val group = mutableListOf<Point>()
                val queue = LinkedList<Point>()
                queue.add(Point(col, row))
                var isEnclosed = true
                while (!queue.isEmpty()) {
                    val node = queue.remove()
                    // White neighbours are queued too and dropped here, so only orthogonally
                    // joined black cells form a group.
                    if (!matrix[node.y][node.x]) continue
                    if (explored.contains(node)) continue
                    explored.add(node)
                    if (node.x == 0 || node.x == columns - 1 || node.y == 0 || (node.y == rows - 1)) {
                        isEnclosed = false
                    }
                    group.add(node);
                    if (node.x > 0) queue.add(Point(node.x - 1, node.y))
                    if (node.x < columns - 1) queue.add(Point(node.x + 1, node.y))
                    if (node.y > 0) queue.add(Point(node.x, node.y - 1))
                    if (node.y < rows - 1) queue.add(Point(node.x, node.y + 1))
                }
                // Only black groups that never touch the border count as enclosed.
                if (isEnclosed) result.addAll(group)
            }
        }
        return result.distinct()
    }

    private fun containsWord(words: Set<String>, word: String): Boolean {
        // A placed "CATS" rejects "CAT", but a placed "CAT" does not reject "CATS".
        if (words.isEmpty()) return false
        if (words.contains(word)) return true
        for (w in words) {
            if (w.contains(word)) {
                return true // contains string.
            }
        }
        return false
    }

    private fun toWordData(slots: List<Slot>): Array<WordData> {
        val list = mutableListOf<WordData>()
        for (slot in slots) {
            val wd = WordData()
            wd.x = slot.x
            wd.y = slot.y
            wd.word = slot.word
            list.add(wd)
        }
        return list.toTypedArray()
    }
}
