package com.belmelor.android.crossword.main

import ads.AppUtils
import ads.LevelLoader
import ads.OnlineLevelLoader
import ads.PrefsGameSettings
import android.content.Context
import androidx.room.Room
import app.billing.RemoteConfig
import com.belmelor.android.crossword.db.CrossDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.LevelServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OnlineLevelsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: LevelServer
    private lateinit var db: CrossDatabase
    private lateinit var prefs: PrefsGameSettings

    @Before
    fun setUp() {
        AppUtils.setAppContext(context)
        LevelLoader.setContext(context)
        prefs = PrefsGameSettings(context, RemoteConfig())
        db = Room.inMemoryDatabaseBuilder(context, CrossDatabase::class.java).allowMainThreadQueries().build()
        server = LevelServer.start(File(javaClass.getResource("/online")!!.toURI()))
        System.setProperty("levels.url", server.url())
    }

    @After
    fun tearDown() {
        System.clearProperty("levels.url")
        server.stop()
        db.close()
    }

    @Test
    fun levelsComeFromTheServerNewestFirstAndDownload() {
        val loader = OnlineLevelLoader(context, db, prefs)
        val levels = loader.loadLevels(true, false)
        assertNull(loader.lastError)
        assertEquals(listOf("2025-05-02", "2025-05-01"), levels.map { it.name })
        assertNull(levels[0].info)

        loader.downloadLevel(levels[0])
        assertNull(loader.lastError)
        assertNotNull(levels[0].info)
        assertEquals(2, LevelLoader.loadLevel("2025-05-02", "online", null).across.size)
    }
}
