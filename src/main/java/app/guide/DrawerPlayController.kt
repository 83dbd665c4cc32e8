/*
 * Opens a left or right DrawerLayout drawer from the two pane buttons and reports each click to
 * analyticsWrapper. Taps on entries of the cross and down word lists select that word in the game
 * and redraw the grid. The two item listeners are built once in init and attached to the adapters
 * each time setupWordLists runs, after the base class has built the lists. A back press closes an
 * open drawer first and only falls through to the base behaviour when neither drawer is open.
 */
package app.guide

import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.play.BasePlayController
import com.belmelor.android.crossword.play.PlayActivity
import com.belmelor.android.crossword.view.GridWordView

class DrawerPlayController(
    activity: PlayActivity,
    grid: GridWordView,
    categoryId: String
) : BasePlayController(activity, grid, categoryId) {

    /**
     * Looked up once at construction, so the activity's content view must already contain
     * R.id.drawer_layout by the time this controller is created.
     */
    private val drawerLayout: DrawerLayout = activity.findViewById(R.id.drawer_layout)
    private val leftWordClickListener: View.OnClickListener
    private val rightWordClickListener: View.OnClickListener

    init {
        this.activity.findViewById<View>(R.id.btnPaneLeft).setOnClickListener(this::onLeftDrawerClick)
        this.activity.findViewById<View>(R.id.btnPaneRight).setOnClickListener(this::onRightDrawerClick)

        // Built once and reused, so every setupWordLists call attaches these same listener
        // instances to whatever adapters the base class has just created.
        leftWordClickListener = View.OnClickListener { v -> onLeftWordClick(grid, v) }
        rightWordClickListener = View.OnClickListener { v -> onRightWordClick(grid, v) }
    }

    private fun onLeftDrawerClick(v: View) {
        drawerLayout.openDrawer(Gravity.LEFT)
        analyticsWrapper.onWordsListClick("left")
    }

    private fun onRightDrawerClick(v: View) {
        drawerLayout.openDrawer(Gravity.RIGHT)
        analyticsWrapper.onWordsListClick("right")
    }

    /**
     * Positions of zero or below select nothing; closeDrawer runs for any higher position, even
     * when no word is found there.
     */
    private fun onLeftWordClick(grid: GridWordView, v: View) {
        val position = crossList.getChildAdapterPosition(v)

        if (position > 0) {
            val word = crossAdapter?.wordAt(position)
            drawerLayout.closeDrawer(Gravity.LEFT)
            if (word != null) {
                game?.selectWord(word)
                grid.invalidate()
            }
        }
    }

    /**
     * Mirrors onLeftWordClick for the down list and the right drawer, with the same position and
     * null-word rules.
     */
    private fun onRightWordClick(grid: GridWordView, v: View) {
        val position = downList.getChildAdapterPosition(v)

        if (position > 0) {
            val word = downAdapter?.wordAt(position)
            drawerLayout.closeDrawer(Gravity.RIGHT)
            if (word != null) {
                game?.selectWord(word)
                grid.invalidate()
            }
        }
    }

    override fun setupWordLists(level: Level) {
        // super runs first because crossAdapter and downAdapter are read right after it; if either
        // is still null, that list gets no click listener.
        super.setupWordLists(level)
        crossAdapter?.setOnItemClickListener(leftWordClickListener)
        downAdapter?.setOnItemClickListener(rightWordClickListener)
    }

    /**
     * Left is checked before right; when isDrawerOpen reports true for a side, that side gets
     * closeDrawer and this returns true without calling super.onBackPressed.
     */
    override fun onBackPressed(): Boolean {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT)
            return true
        } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
            return true
        } else {
            return super.onBackPressed()
        }
    }

}
