package crossword2

class Cell2 (val letter: Char, val word: Word2) {
    /**
     * Starts as null, independent of the word given at construction.
     */
    var placed: Word2? = null

}
