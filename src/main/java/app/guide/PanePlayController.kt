/*
 * Shows and hides the cross and down word lists through activity.animateSidePanel from the two
 * pane buttons, using each button's selected flag as the record of which side is toggled. Taps on
 * list entries select that word in the game and redraw the grid, without touching the panes.
 * Listeners are attached to the adapters after the base setupWordLists has built them, and both
 * panes are set back after loadLevel and gameOver.
 */
package app.guide

import android.view.View
import ads.LoadLevelResult
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.play.BasePlayController
import com.belmelor.android.crossword.play.PlayActivity
import com.belmelor.android.crossword.view.GridWordView

class PanePlayController(
    activity: PlayActivity,
    grid: GridWordView,
    categoryId: String
) : BasePlayController(activity, grid, categoryId) {

    /**
     * The selected flags of these two buttons are the only pane state this controller keeps.
     */
    private val leftPaneButton: View = this.activity.findViewById(R.id.btnPaneLeft)
    private val rightPaneButton: View = this.activity.findViewById(R.id.btnPaneRight)
    private val leftWordClickListener: View.OnClickListener
    private val rightWordClickListener: View.OnClickListener

    init {
        leftPaneButton.setOnClickListener(this::onLeftPaneClick)
        rightPaneButton.setOnClickListener(this::onRightPaneClick)

        leftWordClickListener = View.OnClickListener { v -> onLeftWordClick(grid, v) }
        rightWordClickListener = View.OnClickListener { v -> onRightWordClick(grid, v) }
    }

    /**
     * animateSidePanel gets the state from before the flip, so the flip must come after the call.
     */
    private fun onLeftPaneClick(v: View) {
        activity.animateSidePanel(v.isSelected, crossList)
        v.isSelected = !v.isSelected
        v.requestLayout()
        analyticsWrapper.onWordsListClick("left")
    }

    private fun onRightPaneClick(v: View) {
        activity.animateSidePanel(v.isSelected, downList)
        v.isSelected = !v.isSelected
        v.requestLayout()
        analyticsWrapper.onWordsListClick("right")
    }

    /**
     * A selected button is animated with true, the same value a pane click would pass, and then
     * cleared; unselected buttons are left alone, so a second call in a row changes nothing.
     */
    private fun resetPaneSelection() {
        if (leftPaneButton.isSelected) {
            activity.animateSidePanel(leftPaneButton.isSelected, crossList)
            leftPaneButton.isSelected = false
        }
        if (rightPaneButton.isSelected) {
            activity.animateSidePanel(rightPaneButton.isSelected, downList)
            rightPaneButton.isSelected = false
        }
    }

    /**
     * Unlike the drawer controller, nothing closes here; positions of zero or below select
     * nothing, and a null word leaves the game and grid untouched.
     */
    private fun onLeftWordClick(grid: GridWordView, v: View) {
        val position = crossList.getChildAdapterPosition(v)

        if (position > 0) {
            val word = crossAdapter?.wordAt(position)
            if (word != null) {
                game?.selectWord(word)
                grid.invalidate()
            }
        }
    }

    private fun onRightWordClick(grid: GridWordView, v: View) {
        val position = downList.getChildAdapterPosition(v)

        if (position > 0) {
            val word = downAdapter?.wordAt(position)
            if (word != null) {
                game?.selectWord(word)
                grid.invalidate()
            }
        }
    }

    override fun setupWordLists(level: Level) {
        super.setupWordLists(level)
        crossAdapter?.setOnItemClickListener(leftWordClickListener)
        downAdapter?.setOnItemClickListener(rightWordClickListener)
    }

    override fun loadLevel(data: LoadLevelResult) {
        super.loadLevel(data)
        // Runs after super so the panes are reset only once the base class has loaded the new
        // level.
        resetPaneSelection()
    }

    override fun gameOver(level: Level) {
        super.gameOver(level)
        resetPaneSelection()
    }

}
