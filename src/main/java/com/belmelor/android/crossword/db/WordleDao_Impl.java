/*
 * Stores and reads rows of the wordle table through Room. insert writes one DbWordle with
 * replace-on-conflict, resetStats and deleteAll run shared single-statement updates, and three
 * queries map cursor rows back into DbWordle objects or a count. Every write runs inside a
 * transaction on the RoomDatabase, and every call first asserts it is not inside a suspending
 * transaction. resetStats keeps the rows but sets try to -1, which getStats filters out, while
 * getUsedWords and getUsedCount still see them.
 */
package com.belmelor.android.crossword.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class WordleDao_Impl implements WordleDao {
  private final RoomDatabase __db;

  /**
   * Binds the five entity fields in the order of the INSERT column list; it is reused for every
   * insert call.
   */
  private final EntityInsertionAdapter<DbWordle> __insertionAdapterOfDbWordle;

  private final SharedSQLiteStatement __preparedStmtOfResetStats;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WordleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbWordle = new EntityInsertionAdapter<DbWordle>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes SQLite drop a conflicting existing row and write the new one instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `wordle` (`id`,`word`,`time`,`win`,`try`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final DbWordle entity) {
        // Positions 1 to 5 follow the column list; a null id or word binds SQL NULL instead of a
        // value.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        if (entity.word == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.word);
        }
        statement.bindLong(3, entity.time);
        statement.bindLong(4, entity.win);
        // The tries field is stored in the column named try.
        statement.bindLong(5, entity.tries);
      }
    };
    this.__preparedStmtOfResetStats = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // -1 is the marker that getStats excludes, so a reset hides the rows from stats without
        // deleting them.
        final String _query = "UPDATE wordle SET try = -1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM wordle";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DbWordle wordle) {
    // The insert and its commit share one transaction; without setTransactionSuccessful,
    // endTransaction rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbWordle.insert(wordle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetStats() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally, so it is returned even when the
    // transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetStats.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetStats.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release order as resetStats; it removes every row, including
    // reset ones.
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
  public List<DbWordle> getUsedWords(final int limit) {
    // Newest rows first. For example, limit 5 returns the five rows with the largest time, reset
    // rows included.
    final String _sql = "SELECT * FROM wordle ORDER by time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop and throw if a column is
      // missing; the try column fills tries.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfWin = CursorUtil.getColumnIndexOrThrow(_cursor, "win");
      final int _cursorIndexOfTries = CursorUtil.getColumnIndexOrThrow(_cursor, "try");
      // The list is sized from the cursor's row count, so it needs no growth while filling.
      final List<DbWordle> _result = new ArrayList<DbWordle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbWordle _item;
        _item = new DbWordle();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.win = _cursor.getLong(_cursorIndexOfWin);
        _item.tries = _cursor.getLong(_cursorIndexOfTries);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUsedCount() {
    final String _sql = "SELECT count(*) FROM wordle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) yields one row; 0 is only the fallback if the cursor has none.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbWordle> getStats() {
    // Rows whose try is -1, that is rows touched by resetStats, are left out.
    final String _sql = "SELECT * FROM wordle WHERE try != -1 ORDER by time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfWin = CursorUtil.getColumnIndexOrThrow(_cursor, "win");
      final int _cursorIndexOfTries = CursorUtil.getColumnIndexOrThrow(_cursor, "try");
      final List<DbWordle> _result = new ArrayList<DbWordle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbWordle _item;
        _item = new DbWordle();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfWord)) {
          _item.word = null;
        } else {
          _item.word = _cursor.getString(_cursorIndexOfWord);
        }
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.win = _cursor.getLong(_cursorIndexOfWin);
        _item.tries = _cursor.getLong(_cursorIndexOfTries);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The DAO uses no type converters, so the list is empty.
    return Collections.emptyList();
  }
}
