package ads;

import android.content.ContentValues;

import com.belmelor.android.crossword.db.DbCategory;

import java.util.List;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class CategoryDb {

    /**
     * Always false here.
     */
    public static boolean isCategoryLocked(String categoryName) {
        return false;
    }

    /**
     * Linear search over the default categories. Returns null when no id matches, including a null
     * name.
     */
    public static DbCategory findCategory(String categoryName) {
        for (DbCategory category : (List<DbCategory>) CategoryMigrations.getDefaultCategories()) {
            if (category.id.equals(categoryName)) return category;
        }
        return null;
    }

    /**
     * Every category inserted here is marked is_local.
     */
    protected static void insertCategory(SupportSQLiteDatabase db, String categoryName, String title, int levelCount, boolean isNew, boolean isLock, int solvedCount) {
        final ContentValues cv = new ContentValues();
        cv.put("id", categoryName);
        cv.put("name", title);
        cv.put("savedLevelsCount", levelCount);
        cv.put("solved_count", solvedCount);
        cv.put("is_local", true);
        cv.put("is_new", isNew);
        cv.put("have_lock", isLock);
        db.insert("DbCategory", 5, cv);
    }
}
