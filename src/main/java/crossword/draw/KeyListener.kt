package crossword.draw

/** Receives the characters the in-app keyboard sends. */
interface KeyListener {
    fun onKey(key: Char)
}
