package com.belmelor.android.crossword.db;

/**
 * A row of the wordle table: one played word, its time in seconds, win 1/0 and tries (-1 = reset).
 */
public class DbWordle {
    public Long id;
    public String word;
    public long time;
    public long win;
    public long tries;

    public DbWordle() {
    }

    public DbWordle(String word) {
        this.word = word;
    }
}
