package com.belmelor.android.crossword.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A level as its JSON file holds it (Gson maps the fields by name): the words and the player's
 * saved progress. See {@link Level#buildLevel} for the grid it gives.
 */
public class LevelData {
    /** The file name without ".json"; set by the loader. */
    public String file = "";
    public String name;
    public String info;
    @SerializedName("words_hor")
    public WordData[] across = new WordData[0];
    @SerializedName("words_ver")
    public WordData[] down = new WordData[0];
    public int solvedCount;
    public int hintsUsed;
    public long seconds;
    public boolean isSolved;
    public int percentage;
    /** Black squares as "x:y". */
    public String[] blackCells;
    public String keyboard;
    public Integer difficulty;
    public String[] hintWordsL;
    public String[] hintWordsW;
    /** Set by the play screen; not saved. */
    public transient LevelInfo nextLevel;

    public WordData[] getAcross() {
        return across;
    }

    public WordData[] getDown() {
        return down;
    }

    public void setBlackCells(List<Point> points) {
        blackCells = new String[points.size()];
        for (int i = 0; i < blackCells.length; i++) {
            blackCells[i] = points.get(i).getX() + ":" + points.get(i).getY();
        }
    }
}
