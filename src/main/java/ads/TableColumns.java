package ads;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class TableColumns {

    static List readTableColumns(SupportSQLiteDatabase db, String table) {
        final Cursor cursor = db.query("PRAGMA table_info(`" + table + "`)");
        final List<String> columns = new ArrayList<>();
        try {
            if (cursor.getColumnCount() > 0) {
                final int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(nameIndex));
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return columns;
    }
}
