/*
 * Declares word-table operations: lookups by id, category or all, insert, single delete and bulk
 * deletes.
 */
package com.belmelor.android.crossword.db;

import java.util.List;

public interface WordDao {
    List<DbWord> getById(String id);

    List<DbWord> getByCategory(String categoryId);

    List<DbWord> getAll();

    void insert(DbWord word);

    void delete(DbWord word);

    void deleteAll();

    void deleteAll(String categoryId);
}
