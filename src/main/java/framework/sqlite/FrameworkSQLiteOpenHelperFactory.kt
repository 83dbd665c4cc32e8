package framework.sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * An implementation of [SupportSQLiteOpenHelper.Factory] using the
 * SQLite implementation built into the Android framework.
 */
class FrameworkSQLiteOpenHelperFactory : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // Each call builds a new helper, and only these five configuration fields are passed on to
        // it.
        return FrameworkSQLiteOpenHelper(
            configuration.context, configuration.name,
            configuration.callback, configuration.useNoBackup,
            configuration.allowDataLossOnRecovery
        )
    }
}
