package framework.sqlite

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * A pass-through class that directly calls through to an
 * [SQLiteStatement][android.database.sqlite.SQLiteStatement].
 */
internal class FrameworkSQLiteStatement(delegate: SQLiteStatement) :
    FrameworkSQLiteProgram(delegate), SupportSQLiteStatement {
    /**
     * This is the same object as the superclass delegate, typed as SQLiteStatement so the execute
     * calls need no cast.
     */
    private val statement: SQLiteStatement = delegate

    override fun executeInsert(): Long {
        return statement.executeInsert()
    }

    override fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }

    override fun execute() {
        statement.execute()
    }

    override fun simpleQueryForLong(): Long {
        return statement.simpleQueryForLong()
    }

    override fun simpleQueryForString(): String? {
        return statement.simpleQueryForString()
    }
}
