/*
 * Holds solve counts and per-category counts, with online counts zero and categories empty by
 * default.
 */
package ads

data class StatsData(val solvedClues: Int, val solvedOnlinePuzzles: Int = 0, val puzzlesOnlineCount: Int = 0, val catStats: Map<String, Int> = emptyMap())
