package ui.styles

import com.belmelor.android.crossword.core.LevelInfo

/**
 * An online level of the server's list: its name (a yyyy-MM-dd date), its URL and what
 * OnlineLevelLoader learns about it. A level with a score in the database is solved, and that
 * score is what the cloud save carries, so it counts as solved in the cloud too.
 */
class LevelItem(val name: String, val url: String) {
    var info: LevelInfo? = null
    var solved: Boolean = false
    val solvedInCloud: Boolean
        get() = solved
    var hidden: Boolean = false
    var stars: Int = 0

    fun getId(): String = name

    /** While the online screen downloads or unlocks the level (its card shows a progress). */
    var isDownloading: Boolean = false
    var isUnlocking: Boolean = false
    val isLoading: Boolean
        get() = isDownloading || isUnlocking
}
