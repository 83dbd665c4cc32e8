/*
 * Declares category queries: a Flowable list of all categories, lookups by id or name, bulk insert
 * and update.
 */
package com.belmelor.android.crossword.db;

import java.util.List;

import io.reactivex.Flowable;

public interface CategoryDao {

    Flowable<List<DbCategory>> getAll();

    DbCategory getById(String id);

    DbCategory getByName(String name);

    void insertAll(List<DbCategory> categories);

    void update(DbCategory dbCategory);
}
