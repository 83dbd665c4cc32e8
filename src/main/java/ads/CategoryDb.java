/*
 * Looks up categories in the default list from CategoryMigrations and writes category rows into
 * the DbCategory table; findCategory reads only that in-memory list, never the database.
 */
package ads;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.belmelor.android.crossword.db.DbCategory;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class CategoryDb {

    public static boolean isCategoryLocked(String categoryId) {
        return false;
    }

    /**
     * Linear scan that returns null when no default category has the id, including when categoryId
     * is null.
     */
    public static DbCategory findCategory(String categoryId) {
        for (DbCategory category : CategoryMigrations.getDefaultCategories()) {
            if (category.id.equals(categoryId)) return category;
        }
        return null;
    }

    protected static void insertCategory(SupportSQLiteDatabase db, String categoryId, String title, int levelCount, boolean isNew, boolean isLock, int solvedCount) {
        final ContentValues cv = new ContentValues();
        cv.put("id", categoryId);
        cv.put("name", title);
        cv.put("savedLevelsCount", levelCount);
        cv.put("solved_count", solvedCount);
        cv.put("is_local", true);
        cv.put("is_new", isNew);
        cv.put("have_lock", isLock);
        // CONFLICT_REPLACE makes a repeat insert for a key already present replace the old row
        // instead of failing; every row written here gets is_local set to true.
        db.insert("DbCategory", SQLiteDatabase.CONFLICT_REPLACE, cv);
    }
}
