package framework.sqlite

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

/**
 * An implementation of [SupportSQLiteProgram] that wraps an
 * [android.database.sqlite.SQLiteProgram].
 */
internal open class FrameworkSQLiteProgram(private val delegate: SQLiteProgram) :
    SupportSQLiteProgram {
    /**
     * Bind indices are 1-based, as in SQLite, and every bind goes straight to the wrapped program.
     */
    override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }

    override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    override fun bindDouble(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }

    override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }

    override fun clearBindings() {
        delegate.clearBindings()
    }

    /**
     * Closing releases the wrapped framework program; this wrapper keeps no state of its own.
     */
    override fun close() {
        delegate.close()
    }
}
