/*
 * Host callbacks from the game; each must be implemented except onSettingsRequested, which
 * defaults to nothing.
 */
package com.belmelor.android.crossword.core

/** What [Game] tells its host. */
interface GameListener {
    fun cellSelected(cell: Cell)
    fun wordSelected(word: Word)
    fun wordSolved(word: Word, fromHint: Boolean)
    fun gameOver(level: Level)
    fun onSettingsRequested() {}
}
