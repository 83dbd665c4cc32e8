package ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import logging.Logger;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.db.DbCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public abstract class CategoryMigrations extends CategoryDb {

    public final static Locale rootLocale = new Locale("", "");


    /**
     *  категория Hard
     */
    private static final Migration migrationHardCategory = new Migration(23, 24) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            ContentValues cv = new ContentValues();
            cv.put("id", "hard");
            cv.put("name", "");
            cv.put("savedLevelsCount", 15);
            cv.put("solved_count", 0);
            cv.put("is_local", true);
            cv.put("is_new",true);
            database.insert("DbCategory", SQLiteDatabase.CONFLICT_REPLACE, cv);
        }
    };

    /**
     *  Adds have_lock and recreates the letter and tema categories, keeping their solved counts
     */
    private static final Migration migrationLetterTema = new Migration(24, 25){
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(String.format("ALTER TABLE %s ADD COLUMN have_lock INTEGER NOT NULL DEFAULT 0", "DbCategory"));

            int count_letter = 0;
            Cursor cursor_letter = database.query(String.format("SELECT solved_count FROM %s WHERE id like '%s'", "DbCategory", "letter"));
            if (cursor_letter.getCount() > 0) {
                cursor_letter.moveToFirst();
                count_letter = cursor_letter.getInt(0);
            }

            int count_tema = 0;
            Cursor cursor_tema = database.query(String.format("SELECT solved_count FROM %s WHERE id like '%s'", "DbCategory", "tema"));
            if (cursor_tema.getCount() > 0) {
                cursor_tema.moveToFirst();
                count_tema = cursor_tema.getInt(0);
            }

            database.execSQL(String.format("DELETE FROM %s WHERE id like '%s' OR id like '%s'", "DbCategory", "letter", "tema"));
            insertCategory(database, "letter", "На одну букву", 22, true, false, count_letter);
            insertCategory(database, "tema", "", 9, true, false, count_tema);

        }
    };

    /**
     *  Create DbScore
     */
    private static final Migration migrationCreateScore = new Migration(25, 26) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `DbScore` (`level` TEXT NOT NULL, `score` TEXT, PRIMARY KEY(`level`))");
        }
    };

    private static final Migration migrationScoreHints= new Migration(26, 27) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN hints INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN time INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migrationScoreUnlocked= new Migration(27, 28) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN `unlocked` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migrationScoreOldScore = new Migration(28, 29) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `DbScore` ADD COLUMN `old_score` TEXT");
        }
    };

    private static final Migration migrationCreateWord = new Migration(29, 30) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `word` (`id` TEXT NOT NULL, `word` TEXT NOT NULL,`clue` TEXT NOT NULL, PRIMARY KEY(`id`, `word`))");
        }
    };

    private static final Migration migrationCreateGenClue = new Migration(30, 31) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `gen_clue` (`word` TEXT NOT NULL, `clue` TEXT NOT NULL,`locale` TEXT NOT NULL, `time` INTEGER NOT NULL, `category` TEXT,PRIMARY KEY(`word`, `clue`, `locale`))");
        }
    };

    private static final Migration migrationGenClueMeta = new Migration(31, 32) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `gen_clue` ADD COLUMN `meta` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migrationCreateWordle = new Migration(32, 33) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `wordle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`word` TEXT NOT NULL, `time` INTEGER NOT NULL, `win` INTEGER NOT NULL DEFAULT 0, `try` INTEGER NOT NULL)");
        }
    };

    private static final Migration migrationCategoryIsNew = new Migration(22, 23) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `DbCategory` ADD COLUMN `is_new` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migrationNoOp = new Migration(21, 22) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // No schema changes
        }
    };

    private static final Migration migrationFromScratch = new Migration(1, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rebuilds the category table
            applyCategoryRebuild(database);
        }
    };

    private static final Migration migration20To21 = new Migration(20, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Migration from version 20 to 21
            applyCategoryRebuild(database);
        }
    };

    public static final List hintProductsSet1 = new ArrayList() {{
        add("hints_60");
        add("hints_150");
        add("hints_300");
        add("hints_900_1");
    }};

    public static final List hintProductsSet2 = new ArrayList() {{
        add("hints_60");
        add("hints_150");
        add("hints_300");
        add("hints_900_2");
    }};

    public static final Map hintCountByProduct = new HashMap() {{
        put("hints_50", 50);
        put("hints_60", 60);
        put("hints_100", 100);
        put("hints_150", 150);
        put("hints_200", 200);
        put("hints_300", 300);
        put("hints_900_1", 900);
        put("hints_900_2", 900);
    }};

    public static final Map categoryColors = new HashMap() {{
        put("classic", Color.parseColor("#3F51B5"));
        put("letter", Color.parseColor("#009688"));
        put("figure", Color.parseColor("#FF9800"));
        put("tema",   Color.parseColor("#9C27B0"));
        put("hard",   Color.parseColor("#F44336"));
    }};

    static void insertCategory(SupportSQLiteDatabase database, String id, String name, int savedLevelsCount, boolean isNew, boolean isLock) {
        insertCategoryRow(database, id, name, savedLevelsCount, isNew, isLock);


    }

    static void applyCategoryRebuild(SupportSQLiteDatabase database) {
        rebuildCategoryTable(database);
    }

    private static void insertDefaultCategories(SupportSQLiteDatabase database, String table) {
        ContentValues cv = new ContentValues();
        cv.put("id", "classic");
        cv.put("name", getEmptyName());
        cv.put("savedLevelsCount", 42);
        cv.put("solved_count", 0);
        cv.put("is_local", true);


        database.insert(table, SQLiteDatabase.CONFLICT_IGNORE, cv);

        cv = new ContentValues();
        cv.put("id", "figure");
        cv.put("name", getEmptyName());
        cv.put("savedLevelsCount", 19);
        cv.put("solved_count", 0);
        cv.put("is_local", true);
        database.insert(table, SQLiteDatabase.CONFLICT_IGNORE, cv);
    }

    public static String getEmptyName() {
        return "";
    }

    public static List<DbCategory> getDefaultCategories() {
        return buildCategories(null);
    }

    public static List<DbCategory> buildCategories(GpgPrefs prefs) {
        List<DbCategory> categories = new ArrayList<>();
        categories.add(new DbCategory("classic", getEmptyName(), 3, true));
        categories.add(new DbCategory("figure", getEmptyName(), 3, true));
        categories.add(new DbCategory("letter", "На одну букву", 3, true));
        categories.add(new DbCategory("tema", getEmptyName(), 3, false));
        categories.add(new DbCategory("hard", getEmptyName(), 3, true));

        if (prefs != null && prefs.isOnline()) {
            categories.add(new DbCategory("online", "Online", 0, false));
        }

        return categories;
    }

    public static Integer getCategoryColor(String categoryId) {
        Integer color = (Integer)categoryColors.get(categoryId);

        if (color == null) {
            color = Color.parseColor("#607D8B");
        }

        return color;
    }

    public static Integer getLeaderboardId(String categoryId) {
        return null;
    }

    static File getLevelsDir(String categoryId, Context context) {
        String dir;
        if (!categoryId.equals("classic"))
            dir = "levels" + categoryId;
        else
            dir = "levels";

        return new File(context.getFilesDir().getAbsolutePath(), dir);
    }

    private static void insertCategoryRow(SupportSQLiteDatabase database, String id, String name, int savedLevelsCount, boolean isNew, boolean isLock) {
        insertCategory(database, id, name, savedLevelsCount, isNew, isLock, 0);
    }

    public static boolean isSpecialLevel(Level level) {
        return false;
    }

    public static boolean isClassicCategory(String categoryId) {
        return "classic".equals(categoryId);
    }

    public static boolean isFirstClassicLevel(Level level) {
        return level != null && "classic".equals(level.getCategory()) && "0".equals(level.getFile());
    }

    private static void rebuildCategoryTable(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE `DbCategory2` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `savedLevelsCount` INTEGER NOT NULL, `name` TEXT, `id` TEXT, `is_local` INTEGER NOT NULL, `solved_count` INTEGER NOT NULL)");
        insertDefaultCategories(database, "DbCategory2");

        try {
            boolean oldScheme = TableColumns.readTableColumns(database, "DbCategory").contains("levelsSaved");
            // a copied row takes the place of the default row with its id
            database.execSQL("DELETE FROM `DbCategory2` WHERE id IN (SELECT id FROM `DbCategory`)");

            if (oldScheme) {
                database.execSQL("INSERT INTO `DbCategory2` (savedLevelsCount, name, id, is_local, solved_count) SELECT levelsSaved, name, id, 0, 0 FROM `DbCategory`");
            } else {
                database.execSQL("INSERT INTO `DbCategory2` (savedLevelsCount, name, id, is_local, solved_count) SELECT savedLevelsCount, name, id, 0, 0 FROM `DbCategory`");
            }
        }
        catch (Exception e) {
            Logger.warn(e, e.getMessage());
        }

        database.execSQL("DROP TABLE `DbCategory`");
        database.execSQL("ALTER TABLE `DbCategory2` RENAME TO `DbCategory`");
    }

    public static void configureDatabase(RoomDatabase.Builder builder) {
        builder.addMigrations(migrationFromScratch, migration20To21, migrationNoOp, migrationCategoryIsNew, migrationHardCategory, migrationLetterTema,
                migrationCreateScore, migrationScoreHints, migrationScoreUnlocked, migrationScoreOldScore, migrationCreateWord,
                migrationCreateGenClue, migrationGenClueMeta, migrationCreateWordle)
                .addCallback(new RoomDatabase.Callback() {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                insertCategory(db, "classic", getEmptyName(), 150, false, true);
                insertCategory(db, "figure", getEmptyName(), 30, false, true);
                insertCategory(db, "hard", getEmptyName(), 75, false, true);
                insertCategory(db, "letter", "На одну букву", 30, false, true);
                insertCategory(db, "tema", getEmptyName(), 42, false, false);
            }
        }).allowMainThreadQueries();
    }

    public static class LevelComparator implements Comparator {
        private String categoryName;
        private final String filePrefix;

        public LevelComparator(String categoryName) {
            this.categoryName = categoryName;
            filePrefix = this.categoryName + "_";
        }

        public int compareLevels(LevelInfo l1, LevelInfo l2) {
            if ("classic".equals(categoryName) || "hard".equals(categoryName)) {
                if ("0".equals(l1.getFile())) {
                    return -1;
                }

                int id1 = AppUtils.parseIntOrDefault(l1.getName(), 0);
                int id2 = AppUtils.parseIntOrDefault(l2.getName(), 0);

                if (id1 < id2) {
                    return -1;
                } else if (id1 == id2) {
                    return 0;
                } else {
                    return 1;
                }
            } else if ("letter".equals(categoryName) || "tema".equals(categoryName)) {
                try {
                    int id1 = AppUtils.parseIntOrDefault(l1.getFile().replace(filePrefix, ""), 0);
                    int id2 = AppUtils.parseIntOrDefault(l2.getFile().replace(filePrefix, ""), 0);

                    if (id1 < id2) {
                        return -1;
                    } else if (id1 == id2) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
                catch (Exception e) {
                    Logger.error(e);

                    return l1.getFile().compareTo(l2.getFile());
                }
            } else {
                return l1.getFile().compareTo(l2.getFile());
            }
        }

        @Override
        public int compare(Object a, Object b) {
            return compareLevels((LevelInfo)a, (LevelInfo)b);
        }
    }
}
