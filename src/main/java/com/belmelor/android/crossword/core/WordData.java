package com.belmelor.android.crossword.core;

/**
 * A word as a level file stores it (read and written with Gson): position, answer, clue and the
 * player's progress. Which array of {@link LevelData} holds it gives the direction.
 */
public class WordData {
    public int x;
    public int y;
    public int id;
    public String word;
    /** The clue. */
    public String info;
    /** The letters typed so far, ' ' for an empty cell; null when none. Equal to word when solved. */
    public String value;
    public String keys;
    public Integer ccPos;

    public String getClue(String language) {
        return info;
    }

    public static WordData fromWord(Word w) {
        WordData data = new WordData();
        data.x = w.x;
        data.y = w.y;
        data.id = w.id;
        data.word = w.getAnswer();
        data.info = w.clue;
        String entered = w.getEnteredValue();
        data.value = entered.trim().isEmpty() ? null : entered;
        data.keys = w.keys;
        data.ccPos = w.ccPos;
        return data;
    }

    public Word toWord() {
        Word w = new Word(x, y, 0, word, info);
        w.id = id;
        w.keys = keys;
        w.ccPos = ccPos;
        w.value = value;
        return w;
    }
}
