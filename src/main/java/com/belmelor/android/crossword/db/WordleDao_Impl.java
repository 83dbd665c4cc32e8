package com.belmelor.android.crossword.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.b0_2;
import androidx.room.i_2;
import androidx.room.u_2;
import androidx.room.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q3.a_2;
import q3.b_2;

import s3.k_2;

/**
 * Room-style DAO over the `wordle` table; every method runs synchronously on the calling thread.
 */
public final class WordleDao_Impl implements WordleDao {
  private final u_2 __db;

  private final i_2<DbWordle> __insertionAdapterOfDbWordle;

  private final b0_2 __preparedStmtOfResetStats;

  private final b0_2 __preparedStmtOfDeleteAll;

  public WordleDao_Impl(@NonNull final u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbWordle = new i_2<DbWordle>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a row that clashes on a unique key overwrite the stored row instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `wordle` (`id`,`word`,`time`,`win`,`try`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final k_2 statement, final DbWordle entity) {
        // Only id and word may be null; time, win and tries are bound as plain numbers.
        if (entity.id == null) {
          statement.H0(1);
        } else {
          statement.y0(1, entity.id);
        }
        if (entity.word == null) {
          statement.H0(2);
        } else {
          statement.o0(2, entity.word);
        }
        statement.y0(3, entity.time);
        statement.y0(4, entity.win);
        statement.y0(5, entity.tries);
      }
    };
    this.__preparedStmtOfResetStats = new b0_2(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Marking tries as -1 hides rows from getStats but keeps them for getUsedWords and
        // getUsedCount.
        final String _query = "UPDATE wordle SET try = -1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new b0_2(__db) {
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
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction, so a failed bind leaves the table unchanged.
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
    // The statement is released in the outer finally, so it is returned even when the update
    // throws.
    final k_2 _stmt = __preparedStmtOfResetStats.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.u();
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
    final k_2 _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.u();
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
    // Newest rows first; a limit of 3 returns at most the three latest words, reset rows included.
    final String _sql = "SELECT * FROM wordle ORDER by time DESC LIMIT ?";
    final x_2 _statement = x_2.e(_sql, 1);
    int _argIndex = 1;
    _statement.y0(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfWord = a_2.e(_cursor, "word");
      final int _cursorIndexOfTime = a_2.e(_cursor, "time");
      final int _cursorIndexOfWin = a_2.e(_cursor, "win");
      final int _cursorIndexOfTries = a_2.e(_cursor, "try");
      final List<DbWordle> _result = new ArrayList<DbWordle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbWordle _item;
        _item = new DbWordle();
        // Nullable columns are null-checked; time, win and try are read with getLong directly.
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
      _statement.i();
    }
  }

  @Override
  public int getUsedCount() {
    // Counts every row, including rows hidden from getStats by resetStats.
    final String _sql = "SELECT count(*) FROM wordle";
    final x_2 _statement = x_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // An empty cursor yields 0 instead of failing.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.i();
    }
  }

  @Override
  public List<DbWordle> getStats() {
    // The -1 marker written by resetStats excludes those rows here.
    final String _sql = "SELECT * FROM wordle WHERE try != -1 ORDER by time DESC";
    final x_2 _statement = x_2.e(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfWord = a_2.e(_cursor, "word");
      final int _cursorIndexOfTime = a_2.e(_cursor, "time");
      final int _cursorIndexOfWin = a_2.e(_cursor, "win");
      final int _cursorIndexOfTries = a_2.e(_cursor, "try");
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
      _statement.i();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
