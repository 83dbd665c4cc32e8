/*
 * Robolectric tests of level storage and level lists: bundled level files, typed progress saved
 * and read back, per-category summaries, moving a level to a new name and category, the data
 * migrations on a fresh or older install, and LevelHelper's unlock rules. setUp sets the shared
 * static contexts before each test. Tests that need the database open it through DatabaseModule
 * and close it at the end.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.db.CrossDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.billing.RemoteConfig;
import app.injection.DatabaseModule;
import app.injection.GameSettings2;

@RunWith(RobolectricTestRunner.class)
public class LevelFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppUtils.setAppContext(context);
        LevelLoader.setContext(context);
        // Only the constructor's effects matter here, since the instance is not kept.
        new PrefsGameSettings(context, new RemoteConfig());
    }

    /** Types the first and third letters of the level's first across word and saves the level. */
    private Word typeAndSave(String file) throws Exception {
        Level level = Level.Companion.buildLevel(LevelLoader.loadLevel(file, "classic", null), "classic");
        Word word = level.getWordsCross().get(0);
        // Only cells 0 and 2 get letters, so the saved word stays unfinished and its other cells
        // read back as spaces in the entered value.
        word.getCells()[0].letter = word.getAnswer().charAt(0);
        word.getCells()[2].letter = word.getAnswer().charAt(2);
        LevelLoader.saveLevel(level, "classic");
        return word;
    }

    @Test
    public void bundledLevelLoadsAndItsProgressComesBackWithTheTypedLetters() throws Exception {
        LevelData bundled = LevelLoader.loadLevel("1", "classic", null);
        assertEquals("1", bundled.file);
        assertEquals(2, bundled.across.length);
        assertEquals(2, bundled.down.length);

        Word typed = typeAndSave("1");
        assertTrue(new File(context.getFilesDir(), "levels/1.json").exists());

        Level again = Level.Companion.buildLevel(LevelLoader.loadLevel("1", "classic", null), "classic");
        // One character per cell, with a space for each empty cell: for a five-cell answer ABCDE
        // this is "A C  ".
        String expected = typed.getAnswer().charAt(0) + " " + typed.getAnswer().charAt(2) + "  ";
        assertEquals(expected, again.getWordsCross().get(0).getEnteredValue());
    }

    @Test
    public void levelInfosListTheCategoryWithSavedProgress() throws Exception {
        Level level = Level.Companion.buildLevel(LevelLoader.loadLevel("2", "classic", null), "classic");
        level.getWordsDown().get(1).makeSolved();
        LevelLoader.saveLevel(level, "classic");

        Map<String, LevelInfo> infos = LevelLoader.loadLevelInfos("classic");
        // Copying the keys into a TreeSet sorts them, so the check does not depend on the map's
        // order; level 0, untouched here, is still listed, with 0 percent.
        assertEquals(List.of("0", "1", "2"), new ArrayList<>(new java.util.TreeSet<>(infos.keySet())));
        LevelInfo saved = infos.get("2");
        assertEquals(1, saved.getSolvedWords());
        assertEquals(4, saved.getTotalWords());
        // One solved word of four gives 1 * 100 / 4 = 25 percent.
        assertEquals(25, saved.getPercentage());
        assertEquals("2", saved.getName());
        assertEquals("file:///android_asset/icons_classic/2.png", saved.getUrl());
        assertEquals(0, infos.get("0").getPercentage());
    }

    @Test
    public void movedLevelKeepsItsProgressUnderTheNewName() throws Exception {
        typeAndSave("1");
        // typeAndSave leaves saved progress to move. After the move, only the new category and
        // name have a level info, and the old pair has none.
        assertTrue(LevelLoader.moveLevel(context, "1", "classic", "7", "hard"));
        LevelInfo moved = LevelLoader.createLevelInfo("hard", "7");
        assertNotNull(moved);
        assertEquals("7", moved.getName());
        assertNull(LevelLoader.createLevelInfo("classic", "1"));
    }

    private CrossDatabase openDatabase() {
        // Each call builds a new database from the module's factory; the caller closes it.
        return DatabaseModule.create(new GameSettings2((Application) context)).get();
    }

    @Test
    public void freshInstallStoresTheCurrentDataVersion() {
        PrefsGameSettings prefs = new PrefsGameSettings(context, new RemoteConfig());
        PrefsGameSettings.getDefaultPrefs().edit().clear().commit();
        CrossDatabase db = openDatabase();
        new MigrationRunner(context, prefs, db).runMigrations();
        assertEquals(115, PrefsGameSettings.getVersion(-1));
        assertTrue(prefs.isFirstPlay());
        db.close();
    }

    @Test
    public void upgradeRenamesHardLevelsWithTheirScores() throws Exception {
        PrefsGameSettings prefs = new PrefsGameSettings(context, new RemoteConfig());
        PrefsGameSettings.getDefaultPrefs().edit().clear().commit();
        // Version 95, a hard level written as 22 and a database score under hard_22 make up the
        // older install whose file and score the migration must rename.
        PrefsGameSettings.setVersion(95);
        CrossDatabase db = openDatabase();
        LevelLoader.writeLevelData(LevelLoader.loadLevel("1", "hard", null), "hard", "22");
        db.saveScore("hard_22", 90, 1, 40);

        new MigrationRunner(context, prefs, db).runMigrations();

        assertEquals(115, PrefsGameSettings.getVersion(-1));
        assertFalse(prefs.isFirstPlay());
        assertNull(LevelLoader.createLevelInfo("hard", "22"));
        assertEquals("99", LevelLoader.createLevelInfo("hard", "99").getName());
        assertNull(db.getLevelInfo("hard_22"));
        assertEquals(Integer.valueOf(90), db.getLevelInfo("hard_99").getRealScore());
        db.close();
    }

    @Test
    public void progressCountsSolvedLevelsAndWordsIncludingCloudScores() throws Exception {
        Level level = Level.Companion.buildLevel(LevelLoader.loadLevel("0", "classic", null), "classic");
        // Every word of level 0 is solved, while level 1 only gets two letters, so classic counts
        // one solved level.
        for (Word word : level.getWords()) word.makeSolved();
        LevelLoader.saveLevel(level, "classic");
        typeAndSave("1");
        CrossDatabase db = openDatabase();
        // Hard level 2 has only a database score and no level file, yet it still counts as one
        // solved hard level.
        db.saveScore("hard_2", 300, 0, 60);

        StatsData stats = LevelHelper.loadProgress(context, db, new PrefsGameSettings(context, new RemoteConfig()), new GpgPrefs(context));
        assertEquals(8, stats.getSolvedClues());
        assertEquals(Integer.valueOf(1), stats.getCatStats().get("classic"));
        assertEquals(Integer.valueOf(1), stats.getCatStats().get("hard"));
        assertEquals(Integer.valueOf(0), stats.getCatStats().get("tema"));
        db.close();
    }

    @Test
    public void unlockingWithALockOpensFourUnsolvedLevelsAndChainsThem() {
        List<LevelInfo> levels = new ArrayList<>();
        // Level 0 is solved, level 2 is 40 percent done and the rest are untouched. With the third
        // argument true, level 0 and the next four levels below 100 percent (1 to 4) are unlocked,
        // and 5 and 6 stay locked.
        int[] percentages = {100, 0, 40, 0, 0, 0, 0};
        for (int i = 0; i < percentages.length; i++) {
            levels.add(new LevelInfo.Builder().setFile(String.valueOf(i)).setPercentage(percentages[i]).build());
        }
        LoadLevelData res = LevelHelper.INSTANCE.unlockLevels(levels, false, true);
        assertEquals(1, res.getFirstUnSolvedLvl());
        boolean[] unlocked = {true, true, true, true, true, false, false};
        for (int i = 0; i < unlocked.length; i++) {
            assertEquals("level " + i, unlocked[i], levels.get(i).getUnlocked());
        }
        // Unlocked levels are chained through nextLevel in list order, and the last unlocked one,
        // 4, has no next level.
        assertEquals(levels.get(1), levels.get(0).getNextLevel());
        assertEquals(levels.get(4), levels.get(3).getNextLevel());
        assertNull(levels.get(4).getNextLevel());
        assertFalse(res.getAllSolved());

        // After the flags are reset, false as the third argument unlocks every level, lists all
        // seven and extends the chain from 5 to 6.
        for (LevelInfo info : levels) info.setUnlocked(false);
        LoadLevelData open = LevelHelper.INSTANCE.unlockLevels(levels, false, false);
        assertTrue(levels.get(6).getUnlocked());
        assertEquals(levels.get(6), levels.get(5).getNextLevel());
        assertEquals(7, open.getData().size());
    }

    @Test
    public void paidModeListsOnlyUnsolvedLevels() {
        List<LevelInfo> levels = new ArrayList<>();
        for (int p : new int[]{100, 0, 100, 0}) {
            levels.add(new LevelInfo.Builder().setFile("f" + levels.size()).setPercentage(p).build());
        }
        // With the second argument true, the data holds only the levels below 100 percent, chained
        // 1 to 3, and the first unsolved index is -1.
        LoadLevelData res = LevelHelper.INSTANCE.unlockLevels(levels, true, true);
        assertEquals(List.of(levels.get(1), levels.get(3)), res.getData());
        assertEquals(-1, res.getFirstUnSolvedLvl());
        assertEquals(levels.get(3), levels.get(1).getNextLevel());
    }
}
