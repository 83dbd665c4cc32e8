/*
 * Indexes words of one fixed length by letter and position, so that a pattern with '.' wildcards
 * can be answered by intersecting index lists. addWord files each word's index under its letter at
 * every position. matchWords gathers the lists for the pattern's fixed letters and merges them
 * through intersect.
 */
package crossword

class PositionIndex (private val wordLength: Int) {

    private val positionMaps: Array<HashMap<Char, IndexList>>

    init {
        this.positionMaps = Array(wordLength, { HashMap<Char, IndexList>() })
    }

    /**
     * Returns null when no letter is fixed or when a fixed letter never occurs at its position;
     * for "C.T" it intersects the list for C at 0 with the list for T at 2.
     */
    fun matchWords (pattern: CharArray): Collection<Int>? {
        val allLists = ArrayList<IndexList> ()

        for (i in pattern.indices) {
            if (pattern [i] == '.') {
                continue // wildcard
            }

            val positionMap = positionMaps [i]
            val indexList = positionMap [pattern [i]] ?: return null

            allLists.add (indexList)
        }

        return if (allLists.size == 0) {
            null
        } else IntersectionOps.intersect(allLists)
    }

    fun addWord (word: String, index: Int) {
        if (word.length != wordLength) {
            throw RuntimeException("Invalid word length")
        }

        for (i in word.indices) {
            val positionMap = positionMaps [i]
            var indexList = positionMap [word [i]]
            if (indexList == null) {
                indexList = IndexList ()
                positionMap [word[i]] = indexList
            }
            indexList.addIndex (index)
        }
    }

    // set intersection (multi-way merge)
    companion object IntersectionOps {

        fun intersect (lists: List<IndexList>): Collection<Int> {
            if (lists.size == 1) {
                return lists [0].getIndices()
            }

            val cursors = ArrayList<IndexList.IndexCursor> ()

            for (list in lists) {
                val cursor = list.iterator()
                cursors.add (cursor)
            }

            val intersection = ArrayList<Int> ()

            // Starting below any index makes each cursor's first seek land on its first entry.
            var current = -1

            // Each round seeks every cursor to current; if one lands higher, current takes that
            // value and the round restarts, so an index is added only once all cursors stop on it.
            outer@ while (true) {
                for (cursor in cursors) {

                    if (cursor.seekTo (current) == false) {
                        return intersection
                    }

                    if (cursor.getCurrent() > current) {
                        current = cursor.getCurrent ()
                        continue@outer
                    }
                }

                intersection.add (current)
                if (cursors [0].hasNext()) {
                    current = cursors [0].getCurrent ()
                }
                else {
                    break
                }
            }

            return intersection
        }
    }
}
