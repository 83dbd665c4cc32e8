/*
 * Implements CrossDatabase for Room. It builds the SQLite open helper that creates, drops and
 * validates the five tables, registers those tables with the invalidation tracker, and lazily
 * creates one instance of each DAO. Room drives the open helper callbacks: createAllTables on a
 * new file, then onCreate; onValidateSchema whenever a schema must be checked; onOpen each time
 * the file is opened. The DAO accessors share this object's monitor, and the four volatile fields
 * hold the instances once they are created.
 */
package com.belmelor.android.crossword.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CrossDatabase_Impl extends CrossDatabase {
  /**
   * Volatile so that the unlocked fast path in levelDao sees a fully built instance once another
   * thread has set it; the other three fields serve the same purpose.
   */
  private volatile LevelDao _levelDao;

  private volatile WordDao _wordDao;

  private volatile GenClueDao _genClueDao;

  private volatile WordleDao _wordleDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 33. Room compares it with the version stored in the file to decide whether
    // migrations must run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(33) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // This table has an autoincrement _id with no NOT NULL clause. The validation below
        // expects exactly that.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbCategory` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `savedLevelsCount` INTEGER NOT NULL, `name` TEXT, `id` TEXT, `is_local` INTEGER NOT NULL, `solved_count` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `have_lock` INTEGER NOT NULL)");
        // The level column is the only primary key, so each level id has at most one score row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbScore` (`level` TEXT NOT NULL, `score` TEXT, `old_score` TEXT, `hints` INTEGER NOT NULL, `time` INTEGER NOT NULL, `unlocked` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        // The composite key (id, word) allows one edited clue per word for each level id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `word` (`id` TEXT NOT NULL, `word` TEXT NOT NULL, `clue` TEXT NOT NULL, PRIMARY KEY(`id`, `word`))");
        // The clue is part of the primary key, which is why CrossDatabase encodes it before
        // lookups and replaces rows to change it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `gen_clue` (`word` TEXT NOT NULL, `clue` TEXT NOT NULL, `locale` TEXT NOT NULL, `time` INTEGER NOT NULL, `category` TEXT, `meta` INTEGER NOT NULL, PRIMARY KEY(`word`, `clue`, `locale`))");
        // Rows get autoincrement ids, so each game is appended as a new row. The tries count is
        // stored in a column named try.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wordle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `word` TEXT NOT NULL, `time` INTEGER NOT NULL, `win` INTEGER NOT NULL, `try` INTEGER NOT NULL)");
        // Room's bookkeeping table is created alongside the data tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored value must equal the first string passed to RoomOpenHelper below, or Room
        // rejects the file when it is opened.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e7708e00c783fb1f86330933960dc213')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops the five data tables, but not room_master_table.
        db.execSQL("DROP TABLE IF EXISTS `DbCategory`");
        db.execSQL("DROP TABLE IF EXISTS `DbScore`");
        db.execSQL("DROP TABLE IF EXISTS `word`");
        db.execSQL("DROP TABLE IF EXISTS `gen_clue`");
        db.execSQL("DROP TABLE IF EXISTS `wordle`");
        // Reads mCallbacks into a local once, so the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            // Each registered callback is told that data was discarded by a destructive migration.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Only forwards to the callbacks, which run after createAllTables has built the tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker set up before any callback's onOpen
        // runs, so callbacks see a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Runs before migrations, removing FTS sync triggers through Room's DBUtil.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each TableInfo.Column takes name, type, notNull, primary key position (0 means not in
        // the key), default value and created-from. Here _id is not marked notNull even though it
        // is the key, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDbCategory = new HashMap<String, TableInfo.Column>(8);
        _columnsDbCategory.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsDbCategory.put("savedLevelsCount", new TableInfo.Column("savedLevelsCount", "INTEGER", true, 0, null, 1));
        _columnsDbCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsDbCategory.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsDbCategory.put("is_local", new TableInfo.Column("is_local", "INTEGER", true, 0, null, 1));
        _columnsDbCategory.put("solved_count", new TableInfo.Column("solved_count", "INTEGER", true, 0, null, 1));
        _columnsDbCategory.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, 1));
        _columnsDbCategory.put("have_lock", new TableInfo.Column("have_lock", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbCategory = new TableInfo("DbCategory", _columnsDbCategory, _foreignKeysDbCategory, _indicesDbCategory);
        // Reads the table as it exists in the file; any difference in columns, keys or indices
        // fails the check.
        final TableInfo _existingDbCategory = TableInfo.read(db, "DbCategory");
        if (!_infoDbCategory.equals(_existingDbCategory)) {
          // Returns at the first mismatching table, with expected and found descriptions. The text
          // names the entity class behind each table, e.g. DbScore is backed by DbLevel.
          return new RoomOpenHelper.ValidationResult(false, "DbCategory(com.belmelor.android.crossword.db.DbCategory).\n"
                  + " Expected:\n" + _infoDbCategory + "\n"
                  + " Found:\n" + _existingDbCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsDbScore = new HashMap<String, TableInfo.Column>(6);
        // Position 1 marks level as the first and only key column.
        _columnsDbScore.put("level", new TableInfo.Column("level", "TEXT", true, 1, null, 1));
        _columnsDbScore.put("score", new TableInfo.Column("score", "TEXT", false, 0, null, 1));
        _columnsDbScore.put("old_score", new TableInfo.Column("old_score", "TEXT", false, 0, null, 1));
        _columnsDbScore.put("hints", new TableInfo.Column("hints", "INTEGER", true, 0, null, 1));
        _columnsDbScore.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsDbScore.put("unlocked", new TableInfo.Column("unlocked", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbScore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbScore = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbScore = new TableInfo("DbScore", _columnsDbScore, _foreignKeysDbScore, _indicesDbScore);
        final TableInfo _existingDbScore = TableInfo.read(db, "DbScore");
        if (!_infoDbScore.equals(_existingDbScore)) {
          return new RoomOpenHelper.ValidationResult(false, "DbScore(com.belmelor.android.crossword.db.DbLevel).\n"
                  + " Expected:\n" + _infoDbScore + "\n"
                  + " Found:\n" + _existingDbScore);
        }
        final HashMap<String, TableInfo.Column> _columnsWord = new HashMap<String, TableInfo.Column>(3);
        _columnsWord.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // Positions 1 and 2 mirror PRIMARY KEY(id, word) in that order.
        _columnsWord.put("word", new TableInfo.Column("word", "TEXT", true, 2, null, 1));
        _columnsWord.put("clue", new TableInfo.Column("clue", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWord = new TableInfo("word", _columnsWord, _foreignKeysWord, _indicesWord);
        final TableInfo _existingWord = TableInfo.read(db, "word");
        if (!_infoWord.equals(_existingWord)) {
          return new RoomOpenHelper.ValidationResult(false, "word(com.belmelor.android.crossword.db.DbWord).\n"
                  + " Expected:\n" + _infoWord + "\n"
                  + " Found:\n" + _existingWord);
        }
        final HashMap<String, TableInfo.Column> _columnsGenClue = new HashMap<String, TableInfo.Column>(6);
        _columnsGenClue.put("word", new TableInfo.Column("word", "TEXT", true, 1, null, 1));
        _columnsGenClue.put("clue", new TableInfo.Column("clue", "TEXT", true, 2, null, 1));
        // Positions 1 to 3 mirror PRIMARY KEY(word, clue, locale).
        _columnsGenClue.put("locale", new TableInfo.Column("locale", "TEXT", true, 3, null, 1));
        _columnsGenClue.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsGenClue.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsGenClue.put("meta", new TableInfo.Column("meta", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGenClue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGenClue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGenClue = new TableInfo("gen_clue", _columnsGenClue, _foreignKeysGenClue, _indicesGenClue);
        final TableInfo _existingGenClue = TableInfo.read(db, "gen_clue");
        if (!_infoGenClue.equals(_existingGenClue)) {
          return new RoomOpenHelper.ValidationResult(false, "gen_clue(com.belmelor.android.crossword.db.DbGenClue).\n"
                  + " Expected:\n" + _infoGenClue + "\n"
                  + " Found:\n" + _existingGenClue);
        }
        final HashMap<String, TableInfo.Column> _columnsWordle = new HashMap<String, TableInfo.Column>(5);
        // As with _id in DbCategory, this autoincrement key is not marked notNull.
        _columnsWordle.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsWordle.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, 1));
        _columnsWordle.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsWordle.put("win", new TableInfo.Column("win", "INTEGER", true, 0, null, 1));
        _columnsWordle.put("try", new TableInfo.Column("try", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWordle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWordle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWordle = new TableInfo("wordle", _columnsWordle, _foreignKeysWordle, _indicesWordle);
        final TableInfo _existingWordle = TableInfo.read(db, "wordle");
        if (!_infoWordle.equals(_existingWordle)) {
          return new RoomOpenHelper.ValidationResult(false, "wordle(com.belmelor.android.crossword.db.DbWordle).\n"
                  + " Expected:\n" + _infoWordle + "\n"
                  + " Found:\n" + _existingWordle);
        }
        // Reached only when all five tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e7708e00c783fb1f86330933960dc213", "b0a9a63d4376542707e06e5fa156177e");
    // Builds the helper configuration with the name Room was given and this callback, then lets
    // the configured factory create the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified through this tracker when any of the five listed tables changes.
    // There are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DbCategory","DbScore","word","gen_clue","wordle");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETE statements run in one transaction, so an exception before
      // setTransactionSuccessful rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DbCategory`");
      _db.execSQL("DELETE FROM `DbScore`");
      _db.execSQL("DELETE FROM `word`");
      _db.execSQL("DELETE FROM `gen_clue`");
      _db.execSQL("DELETE FROM `wordle`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The finally block runs even after a failure. The WAL checkpoint cursor is closed as soon
      // as the query returns.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Collects each DAO's required type converters, keyed by its interface.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LevelDao.class, LevelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WordDao.class, WordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GenClueDao.class, GenClueDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WordleDao.class, WordleDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are defined, so Room runs none.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public LevelDao levelDao() {
    // The fast path returns without locking once the field is set.
    if (_levelDao != null) {
      return _levelDao;
    } else {
      // The second null check inside the lock ensures that two threads arriving together create
      // only one LevelDao_Impl. The other three accessors follow the same pattern and share this
      // monitor.
      synchronized(this) {
        if(_levelDao == null) {
          _levelDao = new LevelDao_Impl(this);
        }
        return _levelDao;
      }
    }
  }

  @Override
  WordDao wordDao() {
    if (_wordDao != null) {
      return _wordDao;
    } else {
      synchronized(this) {
        if(_wordDao == null) {
          // Same double-checked creation as levelDao.
          _wordDao = new WordDao_Impl(this);
        }
        return _wordDao;
      }
    }
  }

  @Override
  GenClueDao genClueDao() {
    if (_genClueDao != null) {
      return _genClueDao;
    } else {
      synchronized(this) {
        if(_genClueDao == null) {
          // Same double-checked creation as levelDao.
          _genClueDao = new GenClueDao_Impl(this);
        }
        return _genClueDao;
      }
    }
  }

  @Override
  WordleDao wordleDao() {
    if (_wordleDao != null) {
      return _wordleDao;
    } else {
      synchronized(this) {
        if(_wordleDao == null) {
          // Same double-checked creation as levelDao.
          _wordleDao = new WordleDao_Impl(this);
        }
        return _wordleDao;
      }
    }
  }
}
