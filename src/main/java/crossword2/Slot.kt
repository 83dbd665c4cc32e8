/*
 * Holds one word slot: start cell, direction, a letter pattern with '.' for empty cells and the
 * crossing slot at each position. matchWord tests a candidate word against the crossings and
 * returns the changes placing it would make, restoring any letter it tries.
 */
package crossword2

import crossword.WordDictionary

class Slot(val x: Int, val y: Int, length: Int, private val across: Boolean) {

    var candidates: Int = 0

    var letters: CharArray? = null

    var crossings = arrayOfNulls<Slot>(0)
        private set

    // Changing the length resets the crossing links.
    var length: Int = 0
        set(value) {
            field = value
            // Each set makes a fresh all-null array, the one in init included, so copies start
            // unlinked.
            crossings = arrayOfNulls(value)
        }

    init {
        this.length = length
    }

    val word: String
        get() = String(letters!!)

    fun copy(): Slot {
        val copy = Slot(x, y, length, across)
        copy.candidates = candidates
        copy.letters = CharArray(letters!!.size)
        System.arraycopy(letters!!, 0, copy.letters!!, 0, letters!!.size)
        return copy
    }

    fun matchWord(word: String, dict: WordDictionary): WordSlot? {
        val slot = WordSlot(word)
        var sum = 0
        val count = word.length
        for (i in 0 until count) {
            if (letters!![i] == '.') {
                val crossing = crossings[i]
                if (crossing != null) {
                    // Index of this cell in the crossing: an across slot on row 4 crossed by a
                    // down slot from row 1 gives 3.
                    val dist = if (across) y - crossing.y else x - crossing.x
                    val ch = crossing.letters!![dist]
                    if (ch != '.') {
                        if (ch != word[i]) {
                            return null // Letters don't match.
                        }
                    } else {
                        // Tries the letter in the crossing; zero matches rejects the word,
                        // otherwise the count adds to priority.
                        crossing.letters!![dist] = word[i]
                        val matches = dict.countMatches(crossing.letters!!)
                        crossing.letters!![dist] = '.'

                        if (matches == 0) {
                            return null // Dead-end.
                        }
                        sum += matches

                        slot.addCandidateChange(i, crossing.candidates, matches)
                        slot.addLetter(i, dist, word[i])
                    }
                }
                slot.addLetter(-1, i, word[i])
            }
        }
        // 999999999 is a count findMostConstrainedSlot never picks.
        slot.addCandidateChange(-1, candidates, 999999999)

        // The sum of the crossing words' match counts is used as the priority.
        slot.priority = sum

        return slot
    }
}
