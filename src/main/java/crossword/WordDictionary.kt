/*
 * Stores uppercased words grouped by length, with a PositionIndex per length that finds the words
 * fitting a pattern where '.' is a wildcard, plus clues keyed by uppercased word. Words must pass
 * WordFilter first. The index a PositionIndex records for a new word is that word's position in
 * its length's list, so matches map straight back to words.
 */
package crossword

class WordDictionary(val length: Int) {

    private val clues = LinkedHashMap<String, String>()

    private val wordsByLength: Array<MutableList<String>>

    private val indexes: Array<PositionIndex>

    private val filter: WordFilter

    init {
        // one slot per word length from 0 up to and including length
        wordsByLength = Array(if (length >= 0) length + 1 else 0, { mutableListOf<String>() })
        indexes = Array(if (length >= 0) length + 1 else 0, { PositionIndex(it) })
        // Only lengths from 1 to length pass, so slot 0 is never filled by addWord.
        filter = WordFilter(1, length)
    }

    fun putClue(word: String, clue: String) {
        val s = word.uppercase ()
        clues [s] = clue
    }

    fun addWord(word: String): Boolean {
        val s = word.uppercase ()

        if (! filter.accepts(s)) {
            return false
        }

        val length = s.length
        if (wordsByLength [length].contains (s) == false) {
            // The index is the list size before the add, so the indices for each length grow in
            // the ascending order the cursors rely on.
            indexes [length].addWord (s, wordsByLength [length].size)
            wordsByLength [length].add (s)
            return true
        }
        return false
    }

    fun getClue (word: String): String {
        return clues [word]!!
    }

    fun collectMatches (aPattern: CharArray, matched: MutableList<String>) {
        // A pattern of only wildcards matches every word of its length, a case matchWords would
        // report as null.
        if (WildcardCheck.isAllWildcards(aPattern)) {
            matched.addAll (wordsByLength [aPattern.size])
            return
        }

        val matches = indexes [aPattern.size].matchWords (aPattern)

        matches?.forEach { i -> matched.add (wordsByLength [aPattern.size] [i]) }
    }

    fun countMatches (aPattern: CharArray): Int {
        if (WildcardCheck.isAllWildcards(aPattern)) {
            return wordsByLength [aPattern.size].size
        }

        val matches = indexes [aPattern.size].matchWords (aPattern)

        return matches?.size ?: 0
    }

    fun countWords (wordLength: Int): Int {
        return wordsByLength [wordLength].size
    }

    companion object WildcardCheck {

        /**
         * A null or empty array counts as all wildcards.
         */
        fun isAllWildcards (cs: CharArray?): Boolean {
            if (cs == null) {
                return true
            }
            for (c in cs) {
                if (c != '.' ) {
                    return false
                }
            }
            return true
        }
    }
}
