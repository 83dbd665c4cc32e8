/*
 * Pairs a loaded level with a count of solved levels.
 */
package ads

import com.belmelor.android.crossword.core.Level

data class LoadLevelResult(val level: Level, val solvedLevels: Int)
