/*
 * Runs the level generator against an in-memory Room database built before each test. Main-thread
 * queries are allowed there, so the tests can call the generator directly. One test builds a
 * crossword from the bundled clues and finds it saved as a generator level. The other turns on
 * vowel-less clues and checks that each clue drops its word's vowels and that the setting is
 * switched off afterwards.
 */
package com.belmelor.android.crossword.generator

import ads.AppUtils
import ads.LevelLoader
import ads.PrefsGameSettings
import android.content.Context
import androidx.room.Room
import app.billing.RemoteConfig
import com.belmelor.android.crossword.db.CrossDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LevelGeneratorTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var db: CrossDatabase
    private lateinit var prefs: PrefsGameSettings

    @Before
    fun setUp() {
        // The app context and the level loader's context are set here, ahead of the generator and
        // loader calls in each test.
        AppUtils.setAppContext(context)
        LevelLoader.setContext(context)
        prefs = PrefsGameSettings(context, RemoteConfig())
        db = Room.inMemoryDatabaseBuilder(context, CrossDatabase::class.java).allowMainThreadQueries().build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun buildsAndSavesACrosswordFromTheBundledClues() {
        val data = LevelGenerator.generateOfflineLevel(context, prefs, db)
        assertNotNull(data)
        data!!
        // The bundled clues yield two across and two down words.
        assertEquals(2, data.across.size)
        assertEquals(2, data.down.size)
        // every word carries the clue it was imported with
        (data.across + data.down).forEach { assertTrue(it.word, it.info.isNotEmpty()) }
        // The result is stored under the generator category as RESULT_FILE, and the loader can
        // read it back from there.
        val saved = LevelLoader.createLevelInfo("generator", LevelGenerator.RESULT_FILE)
        assertNotNull(saved)
    }

    @Test
    fun noVowelsPuzzleClearsTheReimportFlag() {
        prefs.isCgVoewlsClues = true
        val data = LevelGenerator.generateSvg(db, prefs)
        assertNotNull(data)
        // the clue is the word without its vowels
        data!!.across.forEach { assertEquals(it.word.replace(Regex("[АУЕОЫЯЭЮИ]"), ""), it.info) }
        // The flag is cleared once this puzzle has been made.
        assertFalse(prefs.isCgVoewlsClues)
    }
}
