package com.belmelor.android.crossword.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/** A word with its clue for the level generator (table gen_clue; the clue is stored encoded). */
@Entity(tableName = "gen_clue", primaryKeys = {"word", "clue", "locale"})
public class DbGenClue {
    @NonNull
    @ColumnInfo(name = "word")
    public String word = "";
    @NonNull
    @ColumnInfo(name = "clue")
    public String clue = "";
    @NonNull
    @ColumnInfo(name = "locale")
    public String locale = "";
    /** Seconds; when the clue was last used. */
    @ColumnInfo(name = "time")
    public long time;
    /** "user" for clues the player added. */
    @ColumnInfo(name = "category")
    public String category;
    /** 1 = favourite. */
    @ColumnInfo(name = "meta")
    public long meta;

    public DbGenClue() {
    }

    public DbGenClue(@NonNull String word, @NonNull String clue, @NonNull String locale) {
        this.word = word;
        this.clue = clue;
        this.locale = locale;
    }

    public DbGenClue copy() {
        DbGenClue c = new DbGenClue(word, clue, locale);
        c.time = time;
        c.category = category;
        c.meta = meta;
        return c;
    }

    public boolean isFavorite() {
        return meta == 1;
    }

    /** A disabled clue (negative time) is left out of generated levels until activateAllClues. */
    public boolean isDisabled() {
        return time < 0;
    }

    public void setDisabled(boolean disabled) {
        time = disabled ? -1 : System.currentTimeMillis() / 1000;
    }
}
