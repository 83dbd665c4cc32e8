package com.belmelor.android.crossword.db;

/**
 * A row of the word table: a clue the player edited, keyed by level id and word.
 */
public class DbWord {
    public String id;
    public String word;
    public String clue;

    public DbWord() {
    }

    public DbWord(String id, String word, String clue) {
        this.id = id;
        this.word = word;
        this.clue = clue;
    }
}
