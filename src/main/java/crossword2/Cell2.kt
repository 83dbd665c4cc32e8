package crossword2

class Cell2 (val letter: Char, val cw: Word2) {
    /**
     * Starts as null, independent of the word cw given at construction.
     */
    var placed: Word2? = null

}
