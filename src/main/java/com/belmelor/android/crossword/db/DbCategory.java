/*
 * One category row. The four-argument constructor sets id, name, saved count and lock flag, and
 * leaves _id null and the remaining counts and flags at zero or false.
 */
package com.belmelor.android.crossword.db;

/**
 * A row of the DbCategory table (columns as CrossDatabase_Impl creates them).
 */
public class DbCategory {
    public Long _id;
    public int savedLevelsCount;
    public String name;
    public String id;
    public boolean isLocal;
    public int solvedCount;
    public boolean isNew;
    public boolean haveLock;

    public DbCategory() {
    }

    public DbCategory(String id, String name, int savedLevelsCount, boolean haveLock) {
        this.id = id;
        this.name = name;
        this.savedLevelsCount = savedLevelsCount;
        this.haveLock = haveLock;
    }
}
