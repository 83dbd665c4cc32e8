/*
 * Holds summary information about a level for lists and progression: fixed details such as name,
 * file, progress counts and image URL, plus mutable stars, next-level link and state flags.
 * Instances are built only through Builder, whose build call passes its fields to the private
 * constructor. The setImageUrl value becomes url. copy duplicates the fixed details and the three
 * flags; stars and nextLevel start at their defaults in the copy.
 */
package com.belmelor.android.crossword.core

class LevelInfo private constructor(
    val name: String?,
    val category: String?,
    val file: String,
    val percentage: Int,
    val totalWords: Int,
    val solvedWords: Int,
    val url: String?
) {
    var stars: Int = 0
    var nextLevel: LevelInfo? = null
    var hasPrize: Boolean = false
    var unlocked: Boolean = false
    var solvedInCloud: Boolean = false

    fun copy(): LevelInfo {
        val levelInfo = LevelInfo(name, category, file, percentage, totalWords, solvedWords, url)
        levelInfo.solvedInCloud = solvedInCloud
        levelInfo.unlocked = unlocked
        levelInfo.hasPrize = hasPrize
        return levelInfo
    }

    /**
     * A level counts as solved when it was solved in the cloud or its local percentage is exactly
     * 100.
     */
    val isSolved: Boolean
        get() {
            return solvedInCloud || percentage == 100
        }

    /**
     * Returns the file name alone.
     */
    override fun toString(): String {
        return file
    }

    class Builder {
        private var category: String? = null
        private var file: String? = null
        private var imageUrl: String? = null
        private var name: String? = null
        private var percentage: Int = 0
        private var solvedWords: Int = 0
        private var totalWords: Int = 0

        fun getFile(): String? {
            return file
        }

        fun getName(): String? {
            return name
        }

        fun getPercentage(): Int {
            return percentage
        }

        fun getSolvedWords(): Int {
            return solvedWords
        }

        fun getTotalWords(): Int {
            return totalWords
        }

        fun setCategory(category: String?): Builder {
            this.category = category
            return this
        }

        fun setFile(file: String?): Builder {
            this.file = file
            return this
        }

        /**
         * Unlike the other setters, this returns Unit, so it cannot be chained.
         */
        fun setImageUrl(imageUrl: String?) {
            this.imageUrl = imageUrl
        }

        fun setName(name: String?): Builder {
            this.name = name
            return this
        }

        fun setPercentage(percentage: Int): Builder {
            this.percentage = percentage
            return this
        }

        fun setSolvedWords(solvedWords: Int): Builder {
            this.solvedWords = solvedWords
            return this
        }

        fun setTotalWords(totalWords: Int): Builder {
            this.totalWords = totalWords
            return this
        }

        fun build(): LevelInfo {
            // file must be set before build, otherwise the !! throws NullPointerException; the
            // other fields may stay at their defaults.
            return LevelInfo(name, category, file!!, percentage, totalWords, solvedWords, imageUrl)
        }
    }
}
