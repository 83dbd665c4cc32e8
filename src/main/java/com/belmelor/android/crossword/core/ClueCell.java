package com.belmelor.android.crossword.core;

/** A cell holding the clue (with an arrow) of one word, or of two words in its two halves. */
public class ClueCell extends Cell {
    public Word word2;

    public ClueCell(Word word) {
        super(word);
    }
}
