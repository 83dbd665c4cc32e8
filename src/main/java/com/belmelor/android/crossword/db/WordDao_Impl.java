/*
 * Reads and writes crossword words in the word table, whose rows hold an id, the word and its
 * clue. Ids are grouped by category through a prefix: getByCategory and the categoryId form of
 * deleteAll both match ids that start with the category followed by '---'. Each write runs inside
 * its own transaction and commits only if its statement finished without throwing. Each read maps
 * cursor rows into new DbWord objects after looking up the column positions by name. The shared
 * delete statements are acquired, bound, run and released in that order.
 */
package com.belmelor.android.crossword.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class WordDao_Impl implements WordDao {
  /**
   * Database that every statement and transaction below runs against.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole DbWord; a row that conflicts on a unique or primary key is replaced instead of
   * the insert failing.
   */
  private final EntityInsertionAdapter<DbWord> __insertionAdapterOfDbWord;

  /**
   * Deletes by exact equality on both id and word, so a row is removed even if its clue differs,
   * but not if the word text differs; a null id or word matches nothing because = NULL is never
   * true.
   */
  private final EntityDeletionOrUpdateAdapter<DbWord> __deletionAdapterOfDbWord;

  /**
   * Removes every row of the word table, with no argument to bind.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * The categoryId variant of deleteAll; it needs its own shared statement because its SQL takes a
   * bound prefix.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll_1;

  public WordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbWord = new EntityInsertionAdapter<DbWord>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `word` (`id`,`word`,`clue`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbWord value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.word == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.word);
        }
        if (value.clue == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.clue);
        }
      }
    };
    this.__deletionAdapterOfDbWord = new EntityDeletionOrUpdateAdapter<DbWord>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `word` WHERE `id` = ? AND `word` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbWord value) {
        // Only id and word are bound, matching the two placeholders of the delete; clue plays no
        // part in which row is removed.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.word == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.word);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM word";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every word whose id starts with categoryId followed by "---".
        // Example: "animals" builds the pattern "animals---%", which matches
        // "animals---cat". A null categoryId makes the whole pattern NULL, so nothing matches.
        final String _query = "DELETE FROM word WHERE id like ? || '---%'";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DbWord word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbWord.insert(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DbWord word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the delete for this one object; the count of removed rows it reports is not
      // passed on.
      __deletionAdapterOfDbWord.handle(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAll(final String categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll_1.acquire();
    int _argIndex = 1;
    if (categoryId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Bound before the transaction starts; a null leaves the pattern NULL, and the delete then
      // removes no rows.
      _stmt.bindString(_argIndex, categoryId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in finally so the shared statement is reusable even when the delete throws.
      __preparedStmtOfDeleteAll_1.release(_stmt);
    }
  }

  @Override
  public List<DbWord> getById(final String id) {
    // LIKE makes the id a pattern, so the result is a list: wildcards can match many ids, and
    // ASCII case is ignored; a null id returns an empty list.
    final String _sql = "SELECT * FROM word WHERE id like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfClue = CursorUtil.getColumnIndexOrThrow(_cursor, "clue");
      final List<DbWord> _result = new ArrayList<DbWord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbWord _item;
        _item = new DbWord();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _item.clue = null;
        } else {
          _item.clue = _cursor.getString(_cursorIndexOfClue);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbWord> getByCategory(final String categoryId) {
    // Prefix match built in SQL: 'fruit' becomes 'fruit---%', which matches 'fruit---apple' but
    // not 'fruits---apple'; a _ or % inside categoryId still acts as a wildcard.
    final String _sql = "SELECT * FROM word WHERE id like ? || '---%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfClue = CursorUtil.getColumnIndexOrThrow(_cursor, "clue");
      // Presized to the row count; a category with no words yields an empty list, never null.
      final List<DbWord> _result = new ArrayList<DbWord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbWord _item;
        _item = new DbWord();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _item.clue = null;
        } else {
          _item.clue = _cursor.getString(_cursorIndexOfClue);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbWord> getAll() {
    final String _sql = "SELECT * FROM word";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Reads the whole table in one pass; the cursor is closed and the query released in finally
    // even if mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfClue = CursorUtil.getColumnIndexOrThrow(_cursor, "clue");
      final List<DbWord> _result = new ArrayList<DbWord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbWord _item;
        _item = new DbWord();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        if (_cursor.isNull(_cursorIndexOfClue)) {
          _item.clue = null;
        } else {
          _item.clue = _cursor.getString(_cursorIndexOfClue);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list: all three columns map straight to String fields, so no type converters are
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
