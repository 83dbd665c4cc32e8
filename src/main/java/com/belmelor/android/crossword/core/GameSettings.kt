package com.belmelor.android.crossword.core

/** The player's options that steer [Game]; `ads.PrefsGameSettings` keeps them in the preferences. */
interface GameSettings {
    val isClearBadWord: Boolean
    val isJumpToFirstEmptyInWordEnd: Boolean
    val isJumpToNextWordAtTheEnd: Boolean
    val isLockSolvedWords: Boolean
    val isSelectFirstEmptyCellOnWordSelection: Boolean
    val isSkipFilledSquaresOnKeyEnter: Boolean
    val isCustomKeyboard: Boolean
}
