/*
 * Implements GenClueDao on a Room database using one insert adapter, one delete adapter and two
 * private helpers. execute runs UPDATE and DELETE statements, and query maps SELECT rows to
 * DbGenClue objects. Both helpers bind through bindArgs, so the order of the varargs must match
 * the order of the ? placeholders. Each write runs in its own transaction, and each statement or
 * cursor is closed or released in a finally block.
 */
package com.belmelor.android.crossword.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GenClueDao over the gen_clue table, written in the style of the other DAO implementations. A
 * clue with a negative time is set aside (an exception) until activateAllClues; meta 1 marks a
 * favourite; generator reads take the least recently used clues first.
 */
public final class GenClueDao_Impl implements GenClueDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbGenClue> __insertionAdapterOfDbGenClue;

  private final EntityDeletionOrUpdateAdapter<DbGenClue> __deletionAdapterOfDbGenClue;

  public GenClueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a row that conflicts with an existing one on the table's constraints
    // replace it instead of raising an error.
    this.__insertionAdapterOfDbGenClue = new EntityInsertionAdapter<DbGenClue>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `gen_clue` (`word`,`clue`,`locale`,`time`,`category`,`meta`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbGenClue value) {
        bindText(stmt, 1, value.word);
        bindText(stmt, 2, value.clue);
        bindText(stmt, 3, value.locale);
        stmt.bindLong(4, value.time);
        bindText(stmt, 5, value.category);
        stmt.bindLong(6, value.meta);
      }
    };
    // Rows are matched only on the entity's word, clue and locale; its time, category and meta
    // play no part.
    this.__deletionAdapterOfDbGenClue = new EntityDeletionOrUpdateAdapter<DbGenClue>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `gen_clue` WHERE `word` = ? AND `clue` = ? AND `locale` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbGenClue value) {
        bindText(stmt, 1, value.word);
        bindText(stmt, 2, value.clue);
        bindText(stmt, 3, value.locale);
      }
    };
  }

  /**
   * A null string is bound as SQL NULL and any other string as text.
   */
  private static void bindText(androidx.sqlite.db.SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /** Runs an UPDATE or DELETE with text or long arguments in its own transaction. */
  private void execute(String sql, Object... args) {
    // The statement is compiled and bound before the transaction opens and closed after the
    // transaction ends, whether the update succeeds or throws.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    bindArgs(_stmt, args);
    __db.beginTransaction();
    try {
      // The count of affected rows is discarded, so the delete and activate methods cannot report
      // whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // A failure to close is ignored, so it cannot replace the update's result or its exception.
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Positions are 1-based, so args[0] fills the first ?. Any Number, such as an int limit or 1L,
   * is bound as a long; any other argument is cast to String, so another type throws
   * ClassCastException.
   */
  private static void bindArgs(androidx.sqlite.db.SupportSQLiteProgram stmt, Object... args) {
    for (int i = 0; i < args.length; i++) {
      if (args[i] instanceof Number) {
        stmt.bindLong(i + 1, ((Number) args[i]).longValue());
      } else {
        bindText(stmt, i + 1, (String) args[i]);
      }
    }
  }

  /**
   * Columns are found by name, so the column order of SELECT * does not matter, and a missing
   * column throws. One new DbGenClue is built per row, in cursor order.
   */
  private List<DbGenClue> query(String sql, Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bindArgs(_statement, args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfClue = CursorUtil.getColumnIndexOrThrow(_cursor, "clue");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
      // The list is sized from the row count up front so it does not need to grow.
      final List<DbGenClue> _result = new ArrayList<DbGenClue>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbGenClue _item = new DbGenClue();
        _item.word = _cursor.isNull(_cursorIndexOfWord) ? null : _cursor.getString(_cursorIndexOfWord);
        _item.clue = _cursor.isNull(_cursorIndexOfClue) ? null : _cursor.getString(_cursorIndexOfClue);
        _item.locale = _cursor.isNull(_cursorIndexOfLocale) ? null : _cursor.getString(_cursorIndexOfLocale);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.category = _cursor.isNull(_cursorIndexOfCategory) ? null : _cursor.getString(_cursorIndexOfCategory);
        _item.meta = _cursor.getLong(_cursorIndexOfMeta);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is handed back to Room even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void activateAllClues(final long time) {
    // Each set-aside row gets the given time, which makes it visible to the reads that require
    // time >= 0. For example, activateAllClues(1000) turns rows with time -1 and -5 both into
    // 1000.
    execute("UPDATE gen_clue SET time = ? WHERE time < 0", time);
  }

  @Override
  public void insert(final DbGenClue clue) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbGenClue.insert(clue);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<DbGenClue> clues) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbGenClue.insert(clues);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbGenClue clue) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is 0 when no row has that word, clue and
      // locale.
      _total += __deletionAdapterOfDbGenClue.handle(clue);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String word, final String category) {
    // Locale is not part of the match, so the word is removed from that category in every locale.
    execute("DELETE FROM gen_clue WHERE word = ? AND category = ?", word, category);
  }

  @Override
  public void deleteForCategory(final String category, final String locale) {
    execute("DELETE FROM gen_clue WHERE category = ? AND locale = ?", category, locale);
  }

  @Override
  public void deleteAll() {
    // With no WHERE clause, every locale's rows are removed.
    execute("DELETE FROM gen_clue");
  }

  @Override
  public List<DbGenClue> getAll() {
    return query("SELECT * FROM gen_clue");
  }

  @Override
  public int getCluesCount(final String locale) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM gen_clue WHERE locale = ?", 1);
    bindText(_statement, 1, locale);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // count(*) yields one row; the 0 fallback covers a cursor with no rows.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbGenClue> getFavoriteClues(final String locale) {
    // Only meta equal to 1 counts as a favourite.
    return query("SELECT * FROM gen_clue WHERE locale = ? AND meta = ?", locale, 1L);
  }

  @Override
  public DbGenClue get(final String word, final String clue, final String locale) {
    final List<DbGenClue> res = query("SELECT * FROM gen_clue WHERE word = ? AND clue = ? AND locale = ?", word, clue, locale);
    // Returns null when nothing matches. With several matches, which row comes first is left to
    // SQLite because the query has no ORDER BY.
    return res.isEmpty() ? null : res.get(0);
  }

  @Override
  public List<DbGenClue> getExceptions(final String locale) {
    return query("SELECT * FROM gen_clue WHERE locale = ? AND time < 0", locale);
  }

  @Override
  public List<DbGenClue> getUserClues(final String locale) {
    return query("SELECT * FROM gen_clue WHERE locale = ? AND category = ?", locale, "user");
  }

  @Override
  public List<DbGenClue> getAllForLocale(final String locale, final int limit) {
    // Rows come back with the smallest time first, up to limit rows. For example, times 5, 0 and 9
    // with limit 2 return the rows with times 0 and 5. In SQLite a negative LIMIT means no cap.
    return query("SELECT * FROM gen_clue WHERE locale = ? AND time >= 0 ORDER BY time LIMIT ?", locale, limit);
  }

  @Override
  public List<DbGenClue> getCluesForLocale(final String locale, final int limit, final String category) {
    // The arguments are passed as locale, category, limit to match the order of the placeholders.
    return query("SELECT * FROM gen_clue WHERE locale = ? AND category = ? AND time >= 0 ORDER BY time LIMIT ?", locale, category, limit);
  }

  @Override
  public List<DbGenClue> getAllForMask(final String locale, final String mask) {
    // GLOB is case-sensitive; ? matches one character and * any run, so a mask with one ? per
    // unknown letter matches only words of that length. Results are neither sorted nor capped.
    return query("SELECT * FROM gen_clue WHERE locale = ? AND word GLOB ? AND time >= 0", locale, mask);
  }

  /**
   * Returns an empty list because no DbGenClue field needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
