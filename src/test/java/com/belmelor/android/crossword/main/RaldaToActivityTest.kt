/*
 * Tests the online level screen against a local LevelServer serving the test resources under
 * /online. Its address goes into the levels.url system property before each test and is cleared
 * after it. One test lists the server's levels, downloads the first and opens it. The other drives
 * OnlineLevelLoader directly: after a good load, an answer that is not a list must leave the
 * cached levels in place.
 */
package com.belmelor.android.crossword.main

import ads.OnlineLevelLoader
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.TestComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LevelServer
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class RaldaToActivityTest {
    private lateinit var server: LevelServer

    @Before
    fun setUp() {
        // The server serves the files in the online resources folder.
        server = LevelServer.start(File(javaClass.getResource("/online")!!.toURI()))
        System.setProperty("levels.url", server.url())
    }

    @After
    fun tearDown() {
        System.clearProperty("levels.url")
        server.stop()
    }

    /**
     * Polls with a limit of 200, twice the limit the other tests use.
     */
    private fun waitFor(done: () -> Boolean) = TestComponent.waitFor(200, done)

    @Test
    fun listsTheServersLevelsThenDownloadsAndOpensOne() {
        val activity = Robolectric.buildActivity(RaldaToActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        fun titles() = (0 until list.childCount)
            .mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.title)?.text?.toString() }
        waitFor { titles().isNotEmpty() }
        // The two titles are listed in this order: the later of the two level names first.
        assertEquals(listOf("2025-05-02", "2025-05-01"), titles())

        // the first level (after the filter row): download, then play
        val first = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The first tap downloads the level; the screen is opened only by the second tap, once the
        // subtitle changes.
        first.performClick()
        waitFor { first.findViewById<TextView>(R.id.sub_title).text.toString() != "Не загружено" }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("online", started.getStringExtra("extras_level_type"))
        // The started screen gets both the category and the name of the downloaded level.
        assertEquals("2025-05-02", started.getStringExtra("extras_selected_level"))
    }

    @Test
    fun anAnswerThatIsNoListKeepsTheCachedLevels() {
        val app = RuntimeEnvironment.getApplication() as App
        val loader = OnlineLevelLoader(app, app.db, app.prefs)
        // Room refuses the main thread; the screen loads on a worker too.
        fun load() = Executors.newSingleThreadExecutor().submit<Int> { loader.loadLevels(true, false).size }.get()
        assertEquals(2, load())
        // the server answers with a level file where the list should be
        System.setProperty("levels.url", server.url().replace("getdata", "levels/2025-05-01.json"))
        // The count stays 2 because the earlier list is kept when the answer cannot be read as a
        // list.
        assertEquals(2, load())
        assertEquals(2, loader.loadCachedUrls().size)
    }
}
