package com.belmelor.android.crossword.play

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.appspot.orium_blog.crossword.R
import ads.AdManager
import ads.CategoryMigrations
import ads.GpgPrefs
import ads.GridTheme
import ads.PlayGamesManager
import ads.SoundPlayer
import analytics.TrackerHub
import androidx.room.Room
import app.billing.BillingManager
import app.billing.RemoteConfig
import app.dialogs.HelpDialog
import app.dialogs.HelpDialogInjector
import app.dialogs.HintsDialogFragment
import app.dialogs.HintsDialogInjector
import app.guide.PlayActivityInjector
import app.guide.PlayControllerInjector
import app.guide.PlayDialogInjector
import app.injection.AppInjector
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.TestComponent
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.view.GridWordViewFields
import java.lang.reflect.Proxy
import com.belmelor.android.crossword.core.CellState
import com.belmelor.android.crossword.view.GridWordView
import com.belmelor.android.crossword.view.NewCustomKeyboardView
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The play screen as the app opens it: a bundled level (classic/1: МИСКА, ТАЙГА, МОЛОТ, АСТРА). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayActivityTest {

    @Before
    fun setUp() {
        // The level loads on the io scheduler; here it runs at once, and the result waits for the main looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        installPlayComponent()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun open(category: String, file: String, solved: Boolean): ActivityController<PlayActivity> {
        val app = RuntimeEnvironment.getApplication() as App
        val controller = Robolectric.buildActivity(PlayActivity::class.java, PlayActivity.createIntent(app, category, file, solved)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** Presses, on the in-app keyboard, the answer letter of the selected cell until no cell is left to fill. */
    private fun typeAnswers(activity: PlayActivity, wrongFirst: Char? = null) {
        val keyboard = activity.findViewById<NewCustomKeyboardView>(R.id.keyboardview)
        var wrong = wrongFirst
        repeat(40) {
            val cell = activity.getLevel()!!.grid.flatten().firstOrNull { it?.state == CellState.Selected } ?: return
            if (activity.getLevel()!!.isSolved) return
            val letter = wrong ?: cell.answer.uppercaseChar()
            wrong = null
            keyboard.findViewWithTag<View>(letter).performClick()
        }
    }

    private fun solvedDialog(activity: PlayActivity): LevelCompleteDialog? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return activity.supportFragmentManager.findFragmentByTag("solvedDialog") as LevelCompleteDialog?
    }

    @Test
    fun typingTheAnswersSolvesTheLevelAndTheRewardIsCollected() {
        val activity = open("classic", "1", false).get()
        val level = activity.getLevel()!!
        assertEquals(4, level.words.size)
        val grid = activity.findViewById<GridWordView>(R.id.grid)
        assertTrue(grid.isShown)
        // The cells are drawn: their borders darken pixels across the light grid background.
        val bitmap = Bitmap.createBitmap(grid.width, grid.height, Bitmap.Config.ARGB_8888)
        grid.draw(Canvas(bitmap))
        assertTrue((0 until bitmap.width).count { Color.luminance(bitmap.getPixel(it, bitmap.height / 2)) < 0.5f } > 2)
        // The first word is selected and its clue shown above the grid.
        assertEquals("Глубокая посуда", activity.findViewById<TextView>(R.id.wordInfo).text.toString())

        typeAnswers(activity)

        assertTrue(level.isSolved)
        val dialog = solvedDialog(activity)
        assertNotNull(dialog)
        val hintsBefore = dialog!!.prefs.hintsCount
        dialog.requireView().findViewById<View>(R.id.btn_get_reward).performClick()
        assertEquals(hintsBefore + 1, dialog.prefs.hintsCount)
    }

    @Test
    fun aWrongLetterKeepsTheLevelOpen() {
        val activity = open("classic", "1", false).get()
        // Ж is in no answer of the level.
        typeAnswers(activity, wrongFirst = 'Ж')
        assertFalse(activity.getLevel()!!.isSolved)
        assertNull(solvedDialog(activity))
    }

    @Test
    fun aLetterHintCostsItsPriceAndOpensTheSelectedCell() {
        val activity = open("classic", "1", false).get()
        val cell = activity.getLevel()!!.grid.flatten().first { it?.state == CellState.Selected }!!
        val before = activity.prefs.hintsCount
        activity.onLetterHint(1)
        assertEquals(cell.answer.uppercaseChar(), cell.letter!!.uppercaseChar())
        assertEquals(before - 1, activity.prefs.hintsCount)
    }

    @Test
    fun aLevelSolvedInTheCloudOpensSolvedWithoutAReward() {
        val activity = open("classic", "2", true).get()
        assertTrue(activity.getLevel()!!.isSolved)
        val dialog = solvedDialog(activity)!!
        val view = dialog.requireView()
        assertFalse(view.findViewById<View>(R.id.btn_get_reward).isShown)
        assertEquals(activity.getString(R.string.dialog_level_remove), view.findViewById<TextView>(R.id.btn_ok).text.toString())
    }

    @Test
    fun anEmptyLevelNameClosesTheScreenAndItIsDestroyedCleanly() {
        val app = RuntimeEnvironment.getApplication() as App
        // Android goes from onCreate straight to onDestroy when onCreate finishes the activity.
        val controller = Robolectric.buildActivity(PlayActivity::class.java, PlayActivity.createIntent(app, "classic", "", false)).create()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }
}

/**
 * While AppComponent is not in the build, TestComponent gives App a component; this adds the play
 * screen's classes to it, filled through the component's own injectors. With AppComponent it does nothing.
 */
private fun installPlayComponent() {
    TestComponent.install()
    val app = RuntimeEnvironment.getApplication() as App
    val base = app.appComponent
    if (!Proxy.isProxyClass(base.javaClass)) return
    val prefs = app.ap
    val rc = RemoteConfig()
    val theme = GridTheme(app, rc, prefs)
    val hub = TrackerHub(app, prefs, theme, rc)
    // The level loads on the test thread (trampoline), so the database answers there too.
    val db = Room.inMemoryDatabaseBuilder(app, CrossDatabase::class.java).allowMainThreadQueries()
        .also { CategoryMigrations.configureDatabase(it) }.build()
    val gpg = GpgPrefs(app)
    val games = PlayGamesManager(app, gpg, db, prefs, promo.PromoPrefs(app))
    val ads = AdManager(app, hub, prefs, rc)
    val billing = BillingManager(app, rc, hub, prefs)
    val sound = SoundPlayer(app, prefs)
    app.appComponent = Proxy.newProxyInstance(AppInjector::class.java.classLoader, arrayOf(AppInjector::class.java)) { _, method, args ->
        when (val t = args?.firstOrNull()) {
            is PlayActivity -> {
                PlayActivityInjector.a(t, ads); PlayActivityInjector.b(t, hub); PlayActivityInjector.c(t, theme)
                PlayActivityInjector.d(t, db); PlayActivityInjector.e(t, gpg); PlayActivityInjector.f(t, prefs)
                PlayActivityInjector.g(t, rc); PlayActivityInjector.h(t, billing)
            }
            is BasePlayController -> {
                PlayControllerInjector.a(t, hub); PlayControllerInjector.b(t, gpg); PlayControllerInjector.c(t, games)
                PlayControllerInjector.d(t, prefs); PlayControllerInjector.e(t, rc); PlayControllerInjector.f(t, sound)
            }
            is LevelCompleteDialog -> {
                PlayDialogInjector.a(t, ads); PlayDialogInjector.b(t, hub); PlayDialogInjector.c(t, prefs)
                PlayDialogInjector.d(t, rc); PlayDialogInjector.e(t, sound)
            }
            is GridWordView -> { GridWordViewFields.setDrawOptions(t, theme); GridWordViewFields.setSettings(t, prefs) }
            is HintsDialogFragment -> {
                HintsDialogInjector.a(t, ads); HintsDialogInjector.b(t, games); HintsDialogInjector.c(t, prefs); HintsDialogInjector.d(t, rc)
            }
            is HelpDialog -> {
                HelpDialogInjector.a(t, ads); HelpDialogInjector.b(t, hub); HelpDialogInjector.c(t, theme)
                HelpDialogInjector.d(t, prefs); HelpDialogInjector.e(t, rc)
            }
            else -> return@newProxyInstance method.invoke(base, *(args ?: emptyArray()))
        }
        null
    } as AppInjector
}
