package com.belmelor.android.crossword.play

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import ads.ImageUtils
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.TestComponent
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
import java.io.File
import java.time.Duration

/** The play screen as the app opens it: a bundled level (classic/1: МИСКА, ТАЙГА, МОЛОТ, АСТРА). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayActivityTest {

    @Before
    fun setUp() {
        // The level loads on the io scheduler; here it runs at once, and the result waits for the main looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        TestComponent.install()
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
    fun aBackgroundPhotoTurnedUpsideDownKeepsItsShape() {
        val photo = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)
        val bytes = File(ImageUtils.saveBackgroundImage(RuntimeEnvironment.getApplication(), photo, 180)).readBytes()
        val saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(4 to 2, saved.width to saved.height)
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
