/*
 * Implements CategoryDao on a Room database for the DbCategory table. The constructor builds one
 * insertion adapter and one update adapter, and each binds the eight columns of a DbCategory to a
 * prepared statement. The three queries read rows back through a cursor into new DbCategory
 * objects. getAll returns an RxJava Flowable that reruns its query whenever Room reports that the
 * DbCategory table changed. getById and getByName run at once on the calling thread and return the
 * first matching row or null, while each write runs inside its own transaction.
 */
package com.belmelor.android.crossword.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CategoryDao_Impl implements CategoryDao {
  /**
   * Shared database handle; every query, adapter and transaction in this class goes through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbCategory> __insertionAdapterOfDbCategory;

  private final EntityDeletionOrUpdateAdapter<DbCategory> __updateAdapterOfDbCategory;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbCategory = new EntityInsertionAdapter<DbCategory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a key is deleted and the new one written, so
        // inserting an existing category overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `DbCategory`(`_id`,`savedLevelsCount`,`name`,`id`,`is_local`,`solved_count`,`is_new`,`have_lock`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCategory value) {
        // Parameter positions 1 to 8 must follow the column order in createQuery; a null _id is
        // bound as NULL rather than 0.
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
        stmt.bindLong(2, value.savedLevelsCount);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as 1 or 0, and the readers below turn
        // any nonzero value back into true.
        _tmp = value.isLocal ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.solvedCount);
        final int _tmp_1;
        _tmp_1 = value.isNew ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.haveLock ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
      }
    };
    this.__updateAdapterOfDbCategory = new EntityDeletionOrUpdateAdapter<DbCategory>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause matches on _id, which is bound a second time as the ninth parameter,
        // after the eight SET values.
        return "UPDATE OR REPLACE `DbCategory` SET `_id` = ?,`savedLevelsCount` = ?,`name` = ?,`id` = ?,`is_local` = ?,`solved_count` = ?,`is_new` = ?,`have_lock` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCategory value) {
        if (value._id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value._id);
        }
        stmt.bindLong(2, value.savedLevelsCount);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.id == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.id);
        }
        final int _tmp;
        _tmp = value.isLocal ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.solvedCount);
        final int _tmp_1;
        _tmp_1 = value.isNew ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.haveLock ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // With a null _id the clause becomes `_id` = NULL, which is never true in SQL, so updating
        // a category without an _id changes no row.
        if (value._id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value._id);
        }
      }
    };
  }

  @Override
  public Flowable<List<DbCategory>> getAll() {
    final String _sql = "SELECT * FROM DbCategory";
    // The statement takes no arguments; it is kept for the Flowable's whole life, because each
    // table change reruns call, and it is released only when the Callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells Room's invalidation tracker which writes should make the Flowable
    // emit a fresh list; false means the read isn't wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"DbCategory"}, new Callable<List<DbCategory>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<DbCategory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up once by name, so reading doesn't depend on the column
          // order that SELECT * returns; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfSavedLevelsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "savedLevelsCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // Both _id, a numeric column, and id, a string column, exist, so the two index variables
          // must not be swapped.
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfSolvedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "solved_count");
          final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
          final int _cursorIndexOfHaveLock = CursorUtil.getColumnIndexOrThrow(_cursor, "have_lock");
          // The list is presized to the row count; an empty table yields an empty list, not null.
          final List<DbCategory> _result = new ArrayList<DbCategory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbCategory _item;
            _item = new DbCategory();
            // _id is a nullable Long, so NULL is checked explicitly; getLong alone would turn it
            // into 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item._id = null;
            } else {
              _item._id = _cursor.getLong(_cursorIndexOfId);
            }
            _item.savedLevelsCount = _cursor.getInt(_cursorIndexOfSavedLevelsCount);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.id = _cursor.getString(_cursorIndexOfId_1);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false.
            _item.isLocal = _tmp != 0;
            _item.solvedCount = _cursor.getInt(_cursorIndexOfSolvedCount);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
            _item.isNew = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHaveLock);
            _item.haveLock = _tmp_2 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, but the statement stays acquired for the next
          // emission.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public DbCategory getById(String id) {
    // LIKE rather than = makes the match ignore ASCII case and treat % and _ in the argument as
    // wildcards, so "cat_1" also finds "cat21"; a null argument binds NULL, which matches nothing,
    // and the method returns null.
    final String _sql = "SELECT * FROM DbCategory WHERE id like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Room rejects this blocking query when it is called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSavedLevelsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "savedLevelsCount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
      final int _cursorIndexOfSolvedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "solved_count");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfHaveLock = CursorUtil.getColumnIndexOrThrow(_cursor, "have_lock");
      final DbCategory _result;
      // Only the first row is read: if LIKE matches several rows, the one SQLite returns first
      // wins, and no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new DbCategory();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result._id = null;
        } else {
          _result._id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.savedLevelsCount = _cursor.getInt(_cursorIndexOfSavedLevelsCount);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.id = _cursor.getString(_cursorIndexOfId_1);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _result.isLocal = _tmp != 0;
        _result.solvedCount = _cursor.getInt(_cursorIndexOfSolvedCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _result.isNew = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHaveLock);
        _result.haveLock = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike in getAll, the statement is released here, because the query runs only once.
      _statement.release();
    }
  }

  @Override
  public DbCategory getByName(String name) {
    // Same LIKE matching as getById, applied to name, so for example "animals" also finds
    // "Animals".
    final String _sql = "SELECT * FROM DbCategory WHERE name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSavedLevelsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "savedLevelsCount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
      final int _cursorIndexOfSolvedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "solved_count");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new");
      final int _cursorIndexOfHaveLock = CursorUtil.getColumnIndexOrThrow(_cursor, "have_lock");
      final DbCategory _result;
      // As in getById, extra matches are ignored and no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new DbCategory();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result._id = null;
        } else {
          _result._id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.savedLevelsCount = _cursor.getInt(_cursorIndexOfSavedLevelsCount);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.id = _cursor.getString(_cursorIndexOfId_1);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _result.isLocal = _tmp != 0;
        _result.solvedCount = _cursor.getInt(_cursorIndexOfSolvedCount);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsNew);
        _result.isNew = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHaveLock);
        _result.haveLock = _tmp_2 != 0;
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
  public void insertAll(List<DbCategory> categories) {
    // The whole list is written in one transaction: setTransactionSuccessful is reached only if
    // every insert succeeds, so an exception makes endTransaction roll back all of them.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list runs no insert.
      __insertionAdapterOfDbCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, which is discarded here, so callers can't tell
      // whether any row matched the _id.
      __updateAdapterOfDbCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when the update throws;
      // in that case it rolls back.
      __db.endTransaction();
    }
  }
}
