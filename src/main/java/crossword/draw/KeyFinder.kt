package crossword.draw

import android.graphics.Rect

/** A keyboard that can tell where its keys are (for the tutorial overlays). */
interface KeyFinder {
    fun findKeyBounds(letter: String): KeyBounds?
    fun getAbsoluteMenuCoordinates(): Rect
}
