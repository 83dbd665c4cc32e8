/*
 * Declares DbWordle operations: insert, limited and counted lookups, stats, clearing and
 * resetting.
 */
package com.belmelor.android.crossword.db;

import java.util.List;

public interface WordleDao {
    void insert(DbWordle wordle);

    List<DbWordle> getUsedWords(int limit);

    List<DbWordle> getStats();

    void deleteAll();

    void resetStats();

    int getUsedCount();
}
