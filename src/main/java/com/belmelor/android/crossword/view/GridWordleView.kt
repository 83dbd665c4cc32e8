/*
 * Shows a grid of nullable cells centred in the view, drawn by a CellRenderer that init builds
 * from the injected GridTheme. calculateSizes picks the cell size and offsets on measure, on size
 * change and in setCustomGrid, then hands the size to the renderer and clears its caches; onDraw
 * pushes the offsets and column count before drawing. init must have run under a real App context
 * first, because calculateSizes and onDraw dereference the renderer. Touches map back to cells
 * through cellAt, which records the touched clickable cell and tracks the active pointer id.
 */
package com.belmelor.android.crossword.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import ads.AppUtils
import ads.GridTheme
import ads.PrefsGameSettings
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.CellState
import crossword.draw.CellRenderer
import game.Game
import javax.inject.Inject

class GridWordleView: View {

    private var grid: Array<Array<Cell?>>? = null

    private var verticalOffset = 0
    private var horizontalOffset = 0
    private var cellSize = 0

    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var drawOptions: GridTheme

    private var drawer: CellRenderer? = null
    private var gridTop = 0
    private var columns = 0
    private var rows = 0
    /**
     * While true, onTouchEvent consumes every event without changing any state.
     */
    private var touchLocked = false
    private var selectedCell: Cell? = null
    /**
     * -1 means no pointer is being tracked.
     */
    private var activePointerId = -1

    private var backgroundColor = 0

    private fun calculateSizes() {
        val grid = grid ?: return
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val maxCellW = w / 6

        // The grid needs at least one row, since the column count is read from row 0.
        columns = grid[0].size
        rows = grid.size

        // grow the cell size while the next size still fits
        var newSize = 5
        // Each cell takes its size plus 1 px, plus 1 px more per column and 2 px of border; with w
        // 100, h 200 and a 5x5 grid, maxCellW is 16, so the size climbs from 5 and stops at the
        // cap of 16 with curW 92.
        var curW = columns * 6 + columns + 2
        var curH = rows * 6 + rows + 2
        while (curW <= w && curH <= h && newSize < maxCellW) {
            ++newSize

            curW = (newSize + 1) * columns + columns + 2
            curH = (newSize + 1) * rows + rows + 2
        }

        cellSize = newSize
        // Centres the grid in the full view size; in the 5x5 example, a width of 100 gives
        // horizontalOffset (100-87)/2 = 6 and a height of 200 gives verticalOffset 56.
        verticalOffset = (height - (cellSize + 1) * rows - 2) / 2
        horizontalOffset = (width - (cellSize + 1) * columns - 2) / 2

        // Keeps the grid from starting above the top padding even when centring would place it
        // there.
        gridTop = if (paddingTop > verticalOffset) paddingTop else verticalOffset

        drawer!!.cellSize = cellSize
        drawer!!.clearCaches()

        bh.a_2.a("calculateSizes, %s", cellSize)
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Inverts the layout, where cells sit cellSize+1 px apart: with cellSize 16 and
     * horizontalOffset 6, x 40 gives column 34/17 = 2. Points outside the row or column range, and
     * null cells, give null.
     */
    private fun cellAt(x: Float, y: Float): Cell? {
        val grid = grid ?: return null

        val cell = (cellSize + 1).toFloat()
        val xx = (x - horizontalOffset).toInt()
        val yy = (y - gridTop).toInt()
        val c = (xx / cell).toInt()
        val r = (yy / cell).toInt()

        return if (r >= 0 && r < grid.size && c >= 0 && c < grid[0].size) {
            grid[r][c]
        } else null
    }

    /**
     * A saved grid background colour takes precedence over the theme's crossGridBackgroundColor
     * attribute.
     */
    private fun applyDrawOptions() {
        if (drawer != null) {
            drawer!!.applyTheme()
            drawer!!.clearCaches()
        }
        backgroundColor = drawOptions.savedGridBgColor
            ?: AppUtils.getThemeColor(context, R.attr.crossGridBackgroundColor)
    }

    fun init() {
        // In the layout editor there is no App component, so injection and the renderer are
        // skipped.
        if (isInEditMode) return

        val app = context.applicationContext as App
        val diComp = app.appComponent()
        diComp.inject(this)

        drawer = CellRenderer(drawOptions)

        drawOptions.setCustomTheme(prefs.isCustomTheme)
        drawOptions.setHasFancyGrid(true)
        applyDrawOptions()
    }

    override fun hasOverlappingRendering() = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.save()
        canvas.drawColor(backgroundColor)

        val grid = grid

        if (grid != null) {
            drawer!!.offsetX = horizontalOffset
            drawer!!.offsetY = gridTop
            drawer!!.columnCount = grid[0].size

            var i = 0

            /** Empty cells */
            while (i < rows) {
                var j = 0
                while (j < columns) {
                    val cell = grid[i][j]
                    // The two passes split the non-null cells by complementary conditions, so each
                    // cell is drawn exactly once: Normal or locked cells first, then all the
                    // others, painted over the first pass where they overlap.
                    if (cell != null && (cell.state == CellState.Normal || cell.locked)) {
                        drawer!!.drawCellWithBorder(cell, canvas, j, i, cellSize)
                    }
                    ++j
                }
                ++i
            }

            i = 0
            /** Other cells on top */
            while (i < rows) {
                var j = 0
                while (j < columns) {
                    val cell = grid[i][j]
                    if (cell != null && cell.state != CellState.Normal && !cell.locked) {
                        drawer!!.drawCellWithBorder(cell, canvas, j, i, cellSize)
                    }
                    ++j
                }
                ++i
            }
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        calculateSizes()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculateSizes()
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (touchLocked) {
            return true
        }

        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val x = ev.x
                val y = ev.y
                activePointerId = ev.getPointerId(0)
                val cell = cellAt(x, y)
                // A touch on a null or non-clickable cell leaves the previous selection in place.
                if (cell != null && cell.isClickable) {
                    selectedCell = cell
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                val moveX = ev.getX(pointerIndex)
                val moveY = ev.getY(pointerIndex)
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                val upX = ev.x
                val upY = ev.y
                activePointerId = -1
            }

            MotionEvent.ACTION_CANCEL -> activePointerId = -1
            MotionEvent.ACTION_POINTER_UP -> {
                // Extracts which pointer went up; if it was the tracked one, tracking moves to
                // whichever of index 0 and 1 remains.
                val pointerIndex = ev.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = ev.getPointerId(pointerIndex)

                if (pointerId == activePointerId) {
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = ev.getPointerId(newPointerIndex)
                }
            }
        }
        // Always true, so the view receives the rest of the gesture.
        return true
    }

    fun setCustomGrid(cell: Array<Array<Cell?>>) {
        this.grid = cell
        // Drops the theme background, so onDraw fills with colour 0 instead.
        backgroundColor = 0
        calculateSizes()
        invalidate()
    }

    fun setGame(game: Game) {
        throw NullPointerException()
    }

    companion object
}
