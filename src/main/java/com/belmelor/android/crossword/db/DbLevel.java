package com.belmelor.android.crossword.db;

/**
 * A row of the DbScore table: the score of the level "<category>_<file>", kept as text.
 */
public class DbLevel {
    public String levelName;
    public String score;
    public String oldScore;
    public int hints;
    public long time;
    public boolean unlocked;

    public DbLevel() {
    }

    public DbLevel(String levelName, Long score, int hints, long time) {
        this.levelName = levelName;
        setScore(score);
        this.hints = hints;
        this.time = time;
    }

    public void setScore(Long score) {
        this.score = score == null ? null : String.valueOf(score);
    }

    public void setOldScore(Long oldScore) {
        this.oldScore = oldScore == null ? null : String.valueOf(oldScore);
    }

    /** The score as a number, null when there is none. */
    public Integer getRealScore() {
        return parse(score);
    }

    public Integer getOldScore() {
        return parse(oldScore);
    }

    private static Integer parse(String text) {
        return text == null || text.isEmpty() ? null : Integer.valueOf(text);
    }
}
