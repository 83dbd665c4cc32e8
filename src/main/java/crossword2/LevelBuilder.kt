/*
 * Sorts the words by row and then by column, numbers them so that words starting on the same cell
 * share one number, and splits them into down (type 1) and across (type 0) WordData arrays.
 */
package crossword2

import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.core.WordData

class LevelBuilder(
        val index: Int,
        private val words: List<Word>,
        private val usedDbClues: List<Any?>) {
    fun buildLevel(): LevelData {
        val sorted: List<Word> = words.sortedWith(Comparator { a: Word, b: Word -> compareWords(a, b) })

        // Set ids
        var id = 1
        var prev: Word? = null

        sorted.forEach { word ->
            if (prev != null && prev!!.x == word.x && prev!!.y == word.y) {
                // Equal start cells sort next to each other, so an across word and a down word at
                // (0,0) both get 1, and the next cell gets 2.
                id--
            }
            word.id = id++
            prev = word
        }

        val levelData = LevelData()
        levelData.down = sorted.filter { word -> word.type == 1 }
                .map { word -> WordData.fromWord(word) }
                .toTypedArray()

        levelData.across = sorted.filter { word -> word.type == 0 }
                .map { word -> WordData.fromWord(word) }
                .toTypedArray()

        return levelData
    }

    private fun compareWords(wordA: Word, wordB: Word): Int {
        // Compares y first, so row order wins over column order.
        return if (wordA.y == wordB.y) wordA.x.compareTo(wordB.x) else wordA.y.compareTo(wordB.y)
    }

}
