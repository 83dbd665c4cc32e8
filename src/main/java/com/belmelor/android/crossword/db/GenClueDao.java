/*
 * Declares the clue store that the level generator draws from. It covers inserting one clue or
 * many, deleting by entity, by word and category, by category and locale, or all at once, and
 * reading by locale, favourite flag, negative time, category, row limit or a word mask.
 * GenClueDao_Impl implements each method over SQLite.
 */
package com.belmelor.android.crossword.db;

import java.util.List;

/**
 * Clues for the level generator (gen_clue table). Clue texts are stored encoded.
 */
public interface GenClueDao {
    void activateAllClues(long time);

    void insert(DbGenClue clue);

    void insert(List<DbGenClue> clues);

    int delete(DbGenClue clue);

    void delete(String word, String category);

    void deleteForCategory(String category, String locale);

    void deleteAll();

    List<DbGenClue> getAll();

    int getCluesCount(String locale);

    List<DbGenClue> getFavoriteClues(String locale);

    DbGenClue get(String word, String clue, String locale);

    List<DbGenClue> getExceptions(String locale);

    List<DbGenClue> getUserClues(String locale);

    List<DbGenClue> getAllForLocale(String locale, int limit);

    List<DbGenClue> getCluesForLocale(String locale, int limit, String category);

    List<DbGenClue> getAllForMask(String locale, String mask);
}
