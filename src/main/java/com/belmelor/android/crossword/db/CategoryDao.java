package com.belmelor.android.crossword.db;

import java.util.List;

import yd.g_2;

/**
 * Lookups and writes for DbCategory rows, found by id or by name.
 */
public interface CategoryDao {

    g_2 getAll();

    DbCategory getById(String id);

    DbCategory getByName(String name);

    void insertAll(List<DbCategory> categories);

    void update(DbCategory dbCategory);
}
