package com.belmelor.android.crossword.core;

/** How a grid cell is drawn; the w_ states belong to the word-guessing grid. */
public enum CellState {
    Normal, Selected, Highlighted, BLACK, w_correct, w_unused, w_used
}
