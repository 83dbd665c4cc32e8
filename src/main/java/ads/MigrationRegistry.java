/*
 * Maps data-version numbers to one-off upgrade steps that MigrationRunner runs in ascending order.
 * A step registered under key k runs for any stored version at or below k. The steps rename, move
 * or delete saved level files through LevelLoader, and they carry scores along with CrossDatabase
 * renameScore and resetScore under keys of the form category_level. Other steps clear generated
 * clues or turn the stored theme into explicit color preferences.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.generator.ClueImporter;

public class MigrationRegistry {

    /**
     * Raw SparseArray keyed by data version; MigrationRunner casts each value to
     * MigrationRunner.Migration.
     */
    SparseArray migrations;

    public MigrationRegistry(Context context, CrossDatabase db, PrefsGameSettings settings) {
        // The capacity of 9 only presizes the array; it grows to hold the 18 entries put here.
        migrations = new SparseArray<>(9);
        migrations.put(14, new ClearNightPrefMigration());
        migrations.put(33, new DeleteLevel43Migration(context));
        migrations.put(34, new DeleteLevels50Migration(context));
        migrations.put(37, new RenameClassicLevelsA(context));
        migrations.put(40, new RenameClassicLevelsB(context));
        migrations.put(41, new RenameClassicLevels6(context));
        migrations.put(45, new RenameClassicLevelsC(context));
        migrations.put(57, new RenameHardLevelsA(context, db));
        migrations.put(61, new DeleteLevel46Migration());
        migrations.put(66, new RenameClassicLevelsD(context, db));
        migrations.put(72, new ResetColorsMigration(context, settings));
        migrations.put(73, new ResetHardScoresMigration(db));
        migrations.put(74, new DeleteLevel23Migration());
        migrations.put(76, new ClearGenCluesMigration(db));
        migrations.put(81, new ClearGenCluesSecondMigration(db));
        migrations.put(90, new ResetGenCluesWithFlagMigration(settings, db));
        migrations.put(95, new RenameHardLevelsB(context, settings, db));
        migrations.put(114, new CopyPaperImageMigration(context, db));
    }

    public SparseArray getMigrations() {
        return migrations;
    }

    /**
     * apply writes the removal asynchronously, so run returns before it reaches disk.
     */
    private static class ClearNightPrefMigration implements MigrationRunner.Migration {
        @Override
        public void run() {
            final SharedPreferences settings = PrefsGameSettings.getDefaultPrefs();
            settings.edit().remove("pref_night").apply();
        }
    }

    private static class DeleteLevel43Migration implements MigrationRunner.Migration {
        private Context context;

        public DeleteLevel43Migration(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            LevelLoader.deleteLevelFile("43", "classic");
        }
    }

    /**
     * Three classic deletions grouped in the single step at key 34.
     */
    private static class DeleteLevels50Migration implements MigrationRunner.Migration {
        private Context context;

        DeleteLevels50Migration(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            LevelLoader.deleteLevelFile("50", "classic");
            LevelLoader.deleteLevelFile("51", "classic");
            LevelLoader.deleteLevelFile("52", "classic");
        }
    }

    /**
     * Swaps the saved files of classic levels 1 and 3, then 2 and 4, through a temporary name. If
     * nothing is saved for level 1, the first rename fails and that swap is skipped. If only level
     * 3 lacks a file, its step fails, yet the temporary file still becomes 3, so level 1's
     * progress ends up under 3 and level 1 falls back to assets.
     */
    private static class RenameClassicLevelsA implements MigrationRunner.Migration {

        private Context context;

        RenameClassicLevelsA(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (LevelLoader.renameLevel(context, "1", "classic", "1_3")) {
                LevelLoader.renameLevel(context, "3", "classic", "1");
                LevelLoader.renameLevel(context, "1_3", "classic", "3");
            }

            if (LevelLoader.renameLevel(context, "2", "classic", "2_4")) {
                LevelLoader.renameLevel(context, "4", "classic", "2");
                LevelLoader.renameLevel(context, "2_4", "classic", "4");
            }
        }
    }

    /**
     * Same three-step swap, for 7 with 18 and for 8 with 27.
     */
    private static class RenameClassicLevelsB implements MigrationRunner.Migration {

        private Context context;

        RenameClassicLevelsB(Context context) {
            this.context = context;

        }

        @Override
        public void run() {
            if (LevelLoader.renameLevel(context, "7", "classic", "7_18")) {
                LevelLoader.renameLevel(context, "18", "classic", "7");
                LevelLoader.renameLevel(context, "7_18", "classic", "18");
            }

            if (LevelLoader.renameLevel(context, "8", "classic", "8_27")) {
                LevelLoader.renameLevel(context, "27", "classic", "8");
                LevelLoader.renameLevel(context, "8_27", "classic", "27");
            }
        }
    }

    /**
     * Swaps 6 and 78 the same way.
     */
    private static class RenameClassicLevels6 implements MigrationRunner.Migration {
        private Context context;

        RenameClassicLevels6(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (LevelLoader.renameLevel(context, "6", "classic", "6_78")) {
                LevelLoader.renameLevel(context, "78", "classic", "6");
                LevelLoader.renameLevel(context, "6_78", "classic", "78");
            }
        }
    }

    /**
     * Swaps 8 with 2, then 1 with 70. When upgrading from 37 or below, this runs after
     * RenameClassicLevelsA, so it acts on names that step already swapped.
     */
    private static class RenameClassicLevelsC implements MigrationRunner.Migration {

        private Context context;

        RenameClassicLevelsC(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (LevelLoader.renameLevel(context, "8", "classic", "8_2")) {
                LevelLoader.renameLevel(context, "2", "classic", "8");
                LevelLoader.renameLevel(context, "8_2", "classic", "2");
            }

            if (LevelLoader.renameLevel(context, "1", "classic", "1_70")) {
                LevelLoader.renameLevel(context, "70", "classic", "1");
                LevelLoader.renameLevel(context, "1_70", "classic", "70");
            }
        }
    }

    /**
     * Moves three classic levels into the hard category under new numbers and renames their score
     * keys to match, such as classic_57 becoming hard_63. The score rename is called even when no
     * saved file existed, because moveLevel's result is ignored.
     */
    private static class RenameHardLevelsA implements MigrationRunner.Migration {
        private Context context;
        private CrossDatabase db;

        RenameHardLevelsA(Context context, CrossDatabase database) {
            this.context = context;
            this.db = database;
        }

        @Override
        public void run() {
            LevelLoader.moveLevel(context, "57", "classic", "63", "hard");
            db.renameScore("classic_57", "hard_63");

            LevelLoader.moveLevel(context, "60", "classic", "62", "hard");
            db.renameScore("classic_60", "hard_62");

            LevelLoader.moveLevel(context, "61", "classic", "61", "hard");
            db.renameScore("classic_61", "hard_61");

        }
    }

    private static class DeleteLevel46Migration implements MigrationRunner.Migration {

        DeleteLevel46Migration() {
        }

        @Override
        public void run() {
            LevelLoader.deleteLevelFile("46", "hard");
        }
    }

    /**
     * Order matters: 3 is moved to 12 before 1 is moved onto the name 3, so level 3's saved file
     * is out of the way first.
     */
    private static class RenameClassicLevelsD implements MigrationRunner.Migration {

        private Context context;
        private CrossDatabase db;

        RenameClassicLevelsD(Context context, CrossDatabase database) {
            this.context = context;
            this.db = database;
        }

        @Override
        public void run() {
            LevelLoader.moveLevel(context, "2", "classic", "8", "classic");
            db.renameScore("classic_2", "classic_8");

            LevelLoader.moveLevel(context, "3", "classic", "12", "classic");
            db.renameScore("classic_3", "classic_12");

            LevelLoader.moveLevel(context, "1", "classic", "3", "classic");
            db.renameScore("classic_1", "classic_3");
        }
    }

    /**
     * Turns the stored theme into explicit cell colors in the "colors" preferences file, then sets
     * the theme to 0. Themes 2, 1, 3 and 4 map to the blue, night, green and cyan palettes. Any
     * other value returns early and leaves both preferences and theme unchanged.
     */
    private static class ResetColorsMigration implements MigrationRunner.Migration {

        private PrefsGameSettings settings;
        private SharedPreferences prefs;
        private Context context;

        ResetColorsMigration(Context context, PrefsGameSettings settings) {
            prefs = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
            this.context = context;
            this.settings = settings;
        }

        @Override
        public void run() {
            int bg;
            int normal;
            int highlighted;
            int selected;
            int solved;
            int text;
            switch (PrefsGameSettings.getStoredTheme()) {
                case 2: {
                    // blue
                    normal = ContextCompat.getColor(context, R.color.draw_cell_normal_blue);
                    highlighted = ContextCompat.getColor(context, R.color.draw_cell_high_blue);
                    selected = ContextCompat.getColor(context, R.color.draw_cell_active_blue);
                    solved = ContextCompat.getColor(context, R.color.draw_cell_solved_blue);
                    // Opaque black text in ARGB form.
                    text = 0xFF000000;
                    bg = ContextCompat.getColor(context, R.color.background_blue);
                    break;
                }
                case 1: {
                    // night
                    normal = ContextCompat.getColor(context, R.color.draw_cell_normal_night);
                    highlighted = Color.parseColor("#999923");
                    selected = Color.parseColor("#CA9F33");
                    solved = ContextCompat.getColor(context, R.color.draw_cell_solved_night);
                    text = ContextCompat.getColor(context, R.color.cell_text_dark);
                    bg = Color.parseColor("#121212");
                    break;
                }
                case 3: {
                    // green
                    normal = Color.parseColor("#A5D6A7");
                    highlighted = Color.parseColor("#69F0AE");
                    selected = Color.parseColor("#00E676");
                    solved = Color.parseColor("#4CAF50");
                    text = 0xFF000000;
                    bg = ContextCompat.getColor(context, R.color.background_green);
                    break;
                }
                case 4: {
                    // cyan
                    normal = Color.parseColor("#4DD0E1");
                    highlighted = Color.parseColor("#64FFDA");
                    selected = Color.parseColor("#00FFFF");
                    solved = Color.parseColor("#00ACC1");
                    text = 0xFF000000;
                    bg = ContextCompat.getColor(context, R.color.background_cyan);
                    break;
                }
                default:
                    return;
            }
            final SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("cell_color_normal", normal)
                    .putInt("cell_color_hlighted", highlighted)
                    .putInt("cell_color_selected", selected)
                    .putInt("cell_color_solved", solved)
                    .putInt("cell_color_text", text);
            // The background is written only when none is stored, so an existing background value
            // survives.
            if (!prefs.contains("KEY_GRID_BG_COLOR")) {
                editor.putInt("KEY_GRID_BG_COLOR", bg);
            }
            editor.apply();
            settings.setTheme(0);
        }
    }

    /**
     * For each listed hard level, deletes the saved file and resets the hard_<level> score, so
     * these levels are next loaded from bundled assets.
     */
    private static class ResetHardScoresMigration implements MigrationRunner.Migration {

        private CrossDatabase db;

        ResetHardScoresMigration(CrossDatabase database) {
            this.db = database;
        }

        @Override
        public void run() {
            String[] levels = {"18", "23", "24", "28", "30", "31", "33", "35", "40", "41", "42", "46", "49", "50", "51", "52", "60"};
            for (int i = 0; i < levels.length; i++) {
                final String level = levels[i];
                LevelLoader.deleteLevelFile(level, "hard");
                db.resetScore("hard_" + level);
            }
        }
    }

    private static class DeleteLevel23Migration implements MigrationRunner.Migration {

        DeleteLevel23Migration() {
        }

        @Override
        public void run() {
            LevelLoader.deleteLevelFile("23", "hard");
        }
    }

    /**
     * Keys 81, 90 and 95 also clear all generated clues, so an upgrade spanning several of them
     * repeats the deletion.
     */
    private static class ClearGenCluesMigration implements MigrationRunner.Migration {

        private CrossDatabase db;

        ClearGenCluesMigration(CrossDatabase database) {
            this.db = database;
        }

        @Override
        public void run() {
            db.deleteAllGenClues();
        }
    }

    private static class ClearGenCluesSecondMigration implements MigrationRunner.Migration {

        private CrossDatabase db;

        ClearGenCluesSecondMigration(CrossDatabase database) {
            this.db = database;
        }

        @Override
        public void run() {
            db.deleteAllGenClues();
        }
    }

    /**
     * Sets the custom-theme flag before clearing generated clues.
     */
    private static class ResetGenCluesWithFlagMigration implements MigrationRunner.Migration {
        private PrefsGameSettings settings;
        private CrossDatabase db;

        ResetGenCluesWithFlagMigration(PrefsGameSettings settings, CrossDatabase database) {
            this.settings = settings;
            this.db = database;
        }

        @Override
        public void run() {
            settings.setCustomTheme(true);

            db.deleteAllGenClues();
        }
    }

    /**
     * Clears generated clues, then renumbers hard levels 22 and 21 together with their score keys;
     * as with the other moves, the file result is ignored.
     */
    private static class RenameHardLevelsB implements MigrationRunner.Migration {

        private Context context;
        private CrossDatabase db;

        RenameHardLevelsB(Context context, PrefsGameSettings settings, CrossDatabase database) {
            this.context = context;
            this.db = database;
        }

        @Override
        public void run() {
            db.deleteAllGenClues();

            LevelLoader.moveLevel(context, "22", "hard", "99", "hard");
            db.renameScore("hard_22", "hard_99");

            LevelLoader.moveLevel(context, "21", "hard", "96", "hard");
            db.renameScore("hard_21", "hard_96");
        }
    }

    /**
     * Delegates to ClueImporter.refreshClues with the asset name paper.jpg; this is the step at
     * key 114, the last one below the current version 115.
     */
    private static class CopyPaperImageMigration implements MigrationRunner.Migration {
        private final Context context;
        private final CrossDatabase db;

        CopyPaperImageMigration(Context context, CrossDatabase database) {
            this.context = context;
            this.db = database;
        }

        @Override
        public void run() {
            ClueImporter.Companion.refreshClues(context, db, "paper.jpg");
        }
    }
}
