/*
 * Declares storage for crossword levels, keyed by level name. It covers inserts, unlocking,
 * deletion, clearing solved state, lookups by category or name, and a Flowable of level lists for
 * scores.
 */
package com.belmelor.android.crossword.db;

import java.util.List;

import io.reactivex.Flowable;

public interface LevelDao {
    void insert(DbLevel level);

    void insert(List<DbLevel> levels);

    void makeUnlocked(String levelName);

    void delete(String levelName);

    void clearAllSolved();

    void deleteAll();

    List<DbLevel> getAll();

    List<DbLevel> getForCategory(String category);

    DbLevel getByLevel(String levelName);

    Flowable<List<DbLevel>> observeScores();
}
