/*
 * Brings stored data up to version 115 by running the registered migration for each version from
 * the stored one through 114, then saving 115. A missing version (-1) means there is no earlier
 * data, so the version is set straight to 115 and nothing runs.
 */
package ads;

import android.content.Context;
import android.util.SparseArray;

import logging.Logger;

import com.belmelor.android.crossword.db.CrossDatabase;

public class MigrationRunner {
    private final SparseArray migrations;
    private final PrefsGameSettings settings;

    public MigrationRunner(Context context, PrefsGameSettings settings, CrossDatabase db) {
        final MigrationRegistry registry = new MigrationRegistry(context, db, settings);
        this.migrations = registry.getMigrations();
        this.settings = settings;
    }

    public void runMigrations() {
        int currentVersion = PrefsGameSettings.getVersion(-1);
        // 115 is the current data version
        if (currentVersion == -1) {
            PrefsGameSettings.setVersion(115);
            return;
        }
        if (115 == currentVersion) {
            return;
        }

        Logger.debug("migration started");
        // The range includes the stored version itself. From 60, the steps keyed 61, 66, 72 and
        // later run; from 61, step 61 also runs. A stored version above 115 runs nothing but is
        // still reset to 115.
        for (int i = currentVersion; i < 115; i++) {
            Migration migration = (Migration) migrations.get(i);
            if (migration != null) {
                Logger.debug("migration for %d", i);
                migration.run();
                Logger.debug("migration completed: %s", migration.getClass().toString());
            }
        }
        PrefsGameSettings.setVersion(115);
        // A stored version of 0 runs every step but is not marked as a returning player.
        if (currentVersion > 0) {
            settings.markNotFirstPlay();
        }
    }

    public interface Migration {
        void run();
    }
}
