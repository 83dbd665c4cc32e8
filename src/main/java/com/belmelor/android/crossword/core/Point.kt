package com.belmelor.android.crossword.core

/** A grid position: x = column, y = row. */
data class Point(val x: Int, val y: Int)
