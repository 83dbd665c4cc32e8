/*
 * Holds levels, the first unsolved index or -1, and an all-solved flag.
 */
package ads

import com.belmelor.android.crossword.core.LevelInfo

data class LoadLevelData(val data: List<LevelInfo>, val firstUnSolvedLvl: Int) {
    val allSolved = data.all { it.isSolved }
}
