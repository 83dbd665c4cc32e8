package com.belmelor.android.crossword.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.LocaleSettings;
import ads.PrefsGameSettings;
import app.billing.RemoteConfig;
import app.injection.DatabaseModule;
import app.injection.GameSettings2;

@RunWith(RobolectricTestRunner.class)
public class CrossDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CrossDatabase db;

    /** The database as the app builds it: Room, the schema migrations and the seed. */
    static CrossDatabase open(Context context) {
        return DatabaseModule.create(new GameSettings2((Application) context)).get();
    }

    private List<String> rows(String sql) {
        List<String> res = new ArrayList<>();
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query(sql)) {
            while (c.moveToNext()) res.add(c.getString(0) + ":" + c.getString(1));
        }
        return res;
    }

    /** The database file as an older install left it: the given statements at the given version. */
    private void writeOldDatabase(int version, String... statements) {
        File file = context.getDatabasePath(CrossDatabase.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : statements) old.execSQL(sql);
        old.setVersion(version);
        old.close();
    }

    @Before
    public void setUp() {
        LocaleSettings.init(context, new PrefsGameSettings(context, new RemoteConfig()));
    }

    @After
    public void tearDown() {
        if (db != null) db.close();
    }

    @Test
    public void freshDatabaseHasTheSeededCategoriesAndKeepsScores() {
        db = open(context);
        assertEquals(List.of("classic:1", "figure:1", "hard:1", "letter:1", "tema:0"),
                rows("SELECT id, have_lock FROM DbCategory ORDER BY _id"));

        db.saveScore("classic_1", 120, 2, 30);
        DbLevel row = db.getLevelInfo("classic_1");
        assertEquals(Integer.valueOf(120), row.getRealScore());
        assertEquals(2, row.hints);
        assertEquals(30, row.time);
        List<DbLevel> scores = db.observeScores().blockingFirst();
        assertEquals(1, scores.size());
        assertEquals("classic_1", scores.get(0).levelName);
        assertEquals(120, db.getCategoryScore("classic"));
        assertEquals(0, db.getCategoryScore("hard"));
    }

    @Test
    public void resettingProgressKeepsTheOldScores() {
        db = open(context);
        db.saveScore("hard_2", 80, 0, 10);
        db.clearAllSolved();
        DbLevel row = db.getLevelInfo("hard_2");
        assertNull(row.getRealScore());
        assertEquals(Integer.valueOf(80), row.getOldScore());
        assertTrue(row.unlocked);
    }

    @Test
    public void version23DatabaseMigratesToTheCurrentSchema() {
        writeOldDatabase(23,
                "CREATE TABLE DbCategory (_id INTEGER PRIMARY KEY AUTOINCREMENT, savedLevelsCount INTEGER NOT NULL, name TEXT, id TEXT, is_local INTEGER NOT NULL, solved_count INTEGER NOT NULL, is_new INTEGER NOT NULL DEFAULT 0)",
                "INSERT INTO DbCategory (savedLevelsCount, name, id, is_local, solved_count) VALUES (42, '', 'classic', 1, 0)",
                "INSERT INTO DbCategory (savedLevelsCount, name, id, is_local, solved_count) VALUES (22, '', 'letter', 1, 5)");

        db = open(context);
        assertEquals(List.of("classic:42", "hard:15", "letter:22", "tema:9"),
                rows("SELECT id, savedLevelsCount FROM DbCategory ORDER BY id"));
        assertEquals(List.of("letter:5"), rows("SELECT id, solved_count FROM DbCategory WHERE id = 'letter'"));
        db.saveScore("classic_3", 50, 1, 5);
        db.insertWordleResult("СЛОВО", 3, true);
        assertEquals(1, db.loadStats().wins);
    }

    @Test
    public void version20CategoriesReplaceTheDefaultRowsWithTheirIds() {
        writeOldDatabase(20,
                "CREATE TABLE DbCategory (_id INTEGER PRIMARY KEY AUTOINCREMENT, levelsSaved INTEGER NOT NULL, name TEXT, id TEXT)",
                "INSERT INTO DbCategory (levelsSaved, name, id) VALUES (60, '', 'classic')");

        db = open(context);
        assertEquals(List.of("classic:60", "figure:19"),
                rows("SELECT id, savedLevelsCount FROM DbCategory WHERE id IN ('classic', 'figure') ORDER BY id"));
    }

    @Test
    public void generatorCluesAreStoredPerLocaleAndCategory() {
        db = open(context);
        DbGenClue user = db.addUserGenClue("КОТ", "Домашний зверь");
        DbGenClue other = new DbGenClue("ДОМ", "Жилище", LocaleSettings.getLanguage());
        other.category = "file";
        db.saveClueForGenerator(other);

        assertEquals(2, db.getCluesCount(LocaleSettings.getLanguage()));
        assertEquals("Домашний зверь", db.getGenUserClues().get(0).clue);
        assertEquals("Жилище", db.getGeneratorClue("ДОМ", "Жилище").clue);
        db.deleteCluesForGenerator("file");
        assertNull(db.getGeneratorClue("ДОМ", "Жилище"));
        assertTrue(db.deleteGenClue(user));
        assertFalse(db.deleteGenClue(user));
    }
}
