/*
 * Stores and reads crossword level progress in the DbScore table, one row per level with its
 * score, previous score, hint count, time and unlocked flag. Each write method runs its statement
 * inside its own database transaction and commits only if the statement finished without throwing.
 * Reads map each cursor row into a new DbLevel through the same six name-based column lookups. The
 * single-purpose update and delete statements are compiled once and shared, so every call acquires
 * one, binds it, runs it and releases it, in that order. observeScores turns the full-table query
 * into a stream that re-queries when DbScore changes, while the other reads return one snapshot.
 */
package com.belmelor.android.crossword.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RxRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

public final class LevelDao_Impl implements LevelDao {
  /**
   * Database that every statement and transaction below runs against; each field is built from it
   * in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole DbLevel row; if the new row conflicts with an existing row on a unique or
   * primary key, the old row is removed and the new one kept instead of the insert failing.
   */
  private final EntityInsertionAdapter<DbLevel> __insertionAdapterOfDbLevel;

  /**
   * Shared compiled statements for the update and delete methods; a call acquires one, binds its
   * argument, runs it and must release it so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfMakeUnlocked;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfClearAllSolved;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LevelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbLevel = new EntityInsertionAdapter<DbLevel>(__db) {
      @Override
      protected String createQuery() {
        // The order of the six columns fixes the bind positions used in bind(): 1 is level, 6 is
        // unlocked.
        return "INSERT OR REPLACE INTO `DbScore` (`level`,`score`,`old_score`,`hints`,`time`,`unlocked`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbLevel value) {
        // Nullable text fields are bound as SQL NULL instead of passing null to bindString.
        if (value.levelName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.levelName);
        }
        if (value.score == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.score);
        }
        if (value.oldScore == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.oldScore);
        }
        // hints and time are primitives, so they are always bound as integers and never as NULL.
        stmt.bindLong(4, value.hints);
        stmt.bindLong(5, value.time);
        final int _tmp;
        // SQLite has no boolean type, so unlocked is stored as 1 or 0; the readers below turn any
        // non-zero value back into true.
        _tmp = value.unlocked ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__preparedStmtOfMakeUnlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats the argument as a pattern: % and _ in the name act as wildcards and ASCII
        // letters compare without case, so one call can unlock several rows. A null argument makes
        // the condition NULL, so no row changes.
        final String _query = "UPDATE DbScore SET unlocked = 1 WHERE level like ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same LIKE matching as makeUnlocked, so a name containing wildcards can delete several
        // rows, and a null name deletes none.
        final String _query = "DELETE FROM DbScore WHERE level like ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllSolved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resets every row at once. SQLite computes all right-hand sides from the row's values
        // before the update, so old_score receives the score being cleared. Example: score '120',
        // hints 3, time 95 becomes old_score '120', score null, hints 0, time 0, unlocked 1; any
        // earlier old_score is overwritten.
        final String _query = "update DbScore set old_score = score, score = null, unlocked = 1, hints = 0, time = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbScore";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DbLevel level) {
    // Room check that rejects this blocking call when a suspending transaction is open on the
    // caller's thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbLevel.insert(level);
      // Marks the transaction for commit; if insert throws, this line is skipped and
      // endTransaction rolls the row back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<DbLevel> levels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so a failure part-way through rolls back the whole list;
      // an empty list commits nothing.
      __insertionAdapterOfDbLevel.insert(levels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void makeUnlocked(final String levelName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMakeUnlocked.acquire();
    int _argIndex = 1;
    if (levelName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // The argument is bound before the transaction starts; the statement keeps this binding
      // until it is released.
      _stmt.bindString(_argIndex, levelName);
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
      // Released in finally so the shared statement goes back for reuse even when the update or
      // transaction throws.
      __preparedStmtOfMakeUnlocked.release(_stmt);
    }
  }

  @Override
  public void delete(final String levelName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (levelName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, levelName);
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
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clearAllSolved() {
    __db.assertNotSuspendingTransaction();
    // Takes no argument, so the shared statement is run as acquired, with nothing bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllSolved.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAllSolved.release(_stmt);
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
  public List<DbLevel> getAll() {
    final String _sql = "SELECT * FROM DbScore";
    // Query with zero bound arguments; it is released back to Room in the finally block after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfOldScore = CursorUtil.getColumnIndexOrThrow(_cursor, "old_score");
      final int _cursorIndexOfHints = CursorUtil.getColumnIndexOrThrow(_cursor, "hints");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<DbLevel> _result = new ArrayList<DbLevel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbLevel _item;
        _item = new DbLevel();
        if (_cursor.isNull(_cursorIndexOfLevelName)) {
          _item.levelName = null;
        } else {
          _item.levelName = _cursor.getString(_cursorIndexOfLevelName);
        }
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _item.score = null;
        } else {
          _item.score = _cursor.getString(_cursorIndexOfScore);
        }
        if (_cursor.isNull(_cursorIndexOfOldScore)) {
          _item.oldScore = null;
        } else {
          _item.oldScore = _cursor.getString(_cursorIndexOfOldScore);
        }
        _item.hints = _cursor.getInt(_cursorIndexOfHints);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUnlocked);
        _item.unlocked = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbLevel> getForCategory(final String category) {
    final String _sql = "SELECT * FROM DbScore WHERE level like ?";
    // The caller's string is used as the whole pattern and no % is added, so without wildcards
    // only levels equal to the category (ignoring ASCII case) match; a null category returns an
    // empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfOldScore = CursorUtil.getColumnIndexOrThrow(_cursor, "old_score");
      final int _cursorIndexOfHints = CursorUtil.getColumnIndexOrThrow(_cursor, "hints");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
      final List<DbLevel> _result = new ArrayList<DbLevel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbLevel _item;
        _item = new DbLevel();
        if (_cursor.isNull(_cursorIndexOfLevelName)) {
          _item.levelName = null;
        } else {
          _item.levelName = _cursor.getString(_cursorIndexOfLevelName);
        }
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _item.score = null;
        } else {
          _item.score = _cursor.getString(_cursorIndexOfScore);
        }
        if (_cursor.isNull(_cursorIndexOfOldScore)) {
          _item.oldScore = null;
        } else {
          _item.oldScore = _cursor.getString(_cursorIndexOfOldScore);
        }
        _item.hints = _cursor.getInt(_cursorIndexOfHints);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUnlocked);
        _item.unlocked = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DbLevel getByLevel(final String levelName) {
    // Uses LIKE, so a levelName with wildcards can match several rows; only the first row the
    // cursor returns is mapped.
    final String _sql = "SELECT * FROM DbScore WHERE level like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (levelName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, levelName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfOldScore = CursorUtil.getColumnIndexOrThrow(_cursor, "old_score");
      final int _cursorIndexOfHints = CursorUtil.getColumnIndexOrThrow(_cursor, "hints");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
      final DbLevel _result;
      // No matching row, which includes a null levelName, gives null rather than an exception.
      if(_cursor.moveToFirst()) {
        _result = new DbLevel();
        if (_cursor.isNull(_cursorIndexOfLevelName)) {
          _result.levelName = null;
        } else {
          _result.levelName = _cursor.getString(_cursorIndexOfLevelName);
        }
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _result.score = null;
        } else {
          _result.score = _cursor.getString(_cursorIndexOfScore);
        }
        if (_cursor.isNull(_cursorIndexOfOldScore)) {
          _result.oldScore = null;
        } else {
          _result.oldScore = _cursor.getString(_cursorIndexOfOldScore);
        }
        _result.hints = _cursor.getInt(_cursorIndexOfHints);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUnlocked);
        _result.unlocked = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<DbLevel>> observeScores() {
    final String _sql = "SELECT * FROM DbScore";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The stream watches the DbScore table and re-runs call() each time that table is invalidated,
    // emitting a freshly built list every time.
    return RxRoom.createFlowable(__db, false, new String[]{"DbScore"}, new Callable<List<DbLevel>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<DbLevel> call() throws Exception {
        // Each run opens and closes its own cursor, while the shared query stays bound and open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLevelName = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfOldScore = CursorUtil.getColumnIndexOrThrow(_cursor, "old_score");
          final int _cursorIndexOfHints = CursorUtil.getColumnIndexOrThrow(_cursor, "hints");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfUnlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "unlocked");
          final List<DbLevel> _result = new ArrayList<DbLevel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbLevel _item;
            _item = new DbLevel();
            if (_cursor.isNull(_cursorIndexOfLevelName)) {
              _item.levelName = null;
            } else {
              _item.levelName = _cursor.getString(_cursorIndexOfLevelName);
            }
            if (_cursor.isNull(_cursorIndexOfScore)) {
              _item.score = null;
            } else {
              _item.score = _cursor.getString(_cursorIndexOfScore);
            }
            if (_cursor.isNull(_cursorIndexOfOldScore)) {
              _item.oldScore = null;
            } else {
              _item.oldScore = _cursor.getString(_cursorIndexOfOldScore);
            }
            _item.hints = _cursor.getInt(_cursorIndexOfHints);
            _item.time = _cursor.getLong(_cursorIndexOfTime);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUnlocked);
            _item.unlocked = _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * An empty list: every column maps straight to a String, int, long or boolean field, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
