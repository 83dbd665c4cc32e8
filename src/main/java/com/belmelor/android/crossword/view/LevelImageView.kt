/*
 * Draws a thumbnail of a level's layout: white squares wherever a word places a letter, centred on
 * a dark background, or a lock picture after reset. setLevel first looks the level's file up in
 * gridCache; on a miss, startLoading runs loadGrid on the RxJava io scheduler, which loads the
 * level data through LevelLoader and turns it into a boolean grid with buildGrid. The result comes
 * back on the main thread to onGridLoaded, which stores it in both the view and the cache and
 * sizes the cells. The loading flag and the Disposable keep one load in flight at a time, and
 * detaching cancels it.
 */
package com.belmelor.android.crossword.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import ads.LevelLoader
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.core.Word
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger

class LevelImageView : View {

    /**
     * Indexed [row][col]; true marks a cell covered by some word.
     */
    private var grid: Array<BooleanArray>? = null

    /**
     * Set while a load is in flight, so startLoading returns at once until it clears.
     */
    private var loading = false

    private var outlined = false
    private var hideBackground = false
    private var showLock = false



    private var level: LevelInfo? = null
    /**
     * Keyed by level file; setGridCache can swap in a map shared between views so a file's grid is
     * built only once.
     */
    private var gridCache: MutableMap<String, Array<BooleanArray>> = HashMap()

    private var cellSize: Int = 0
    private var horizontalOffset: Int = 0
    private var verticalOffset: Int = 0


    private val backgroundColor: Int = Color.DKGRAY
    /**
     * Starts empty, so disposing it before the first load has no effect.
     */
    private var loadSubscription: Disposable = Disposable.empty()


    private val cellPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
        readAttributes(context, attrs, 0)
    }


    override fun hasOverlappingRendering() = false

    
    /**
     * Detaching cancels any load and clears loading, so reattaching with no grid starts the load
     * again for the current level.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (grid == null)
            startLoading(level)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadSubscription.dispose()
        loading = false
    }

    /**
     * Scales the drawable to fit inside the view, keeping its aspect ratio, and centres it: a
     * 50x50 drawable in a 200x100 view has ratio 1, which is not above 2, so it becomes 100x100 at
     * bounds (50, 0, 150, 100). A drawable with no intrinsic size keeps its bounds.
     */
    private fun fitDrawable(drawable: Drawable) {
        val w = width
        val h = height

        val imW = drawable.intrinsicWidth
        val imH = drawable.intrinsicHeight

        var newW = 0
        var newH = 0

        if (imW > 0 && imH > 0) {
            val ratio = imW.toFloat() / imH
            if (ratio > w.toFloat() / h) {
                newW = w
                newH = (w / ratio).toInt()
            } else {
                newH = h
                newW = (h * ratio).toInt()
            }

            val offY = (h - newH) / 2
            val offX = (w - newW) / 2
            drawable.setBounds(offX, offY, offX + newW, offY + newH)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The lock picture replaces the grid entirely while showLock is set.
        if (showLock) {
            val drawable = resources.getDrawable(R.drawable.ic_lock_question_wrapper, null)
            fitDrawable(drawable)
            drawable.draw(canvas)
            return
        }

        val grid = grid ?: return

        if (grid.isEmpty())
            return


        if (!hideBackground) {
            // Outlined fills only the grid's own rectangle with the dark paint; otherwise the
            // whole canvas is filled.
            if (outlined) {
                canvas.drawRect(
                        horizontalOffset * 1f, verticalOffset * 1f,
                        horizontalOffset + grid[0].size * cellSize * 1f,
                        verticalOffset + grid.size * cellSize * 1f, backgroundPaint
                )
            } else {
                canvas.drawColor(backgroundColor)
            }
        }

        val rows = grid.size
        for (row in 0 until rows) {
            val columns = grid[row].size
            for (col in 0 until columns) {
                val cell = grid[row][col]
                if (cell) {
                    drawCell(canvas, col, row)
                }
            }
        }
    }

    /**
     * Cells larger than 6 px are inset by 1 px on every side to leave a gap between them: with
     * cellSize 10, col 2 and horizontalOffset 5, the square runs from x 26 to 34. Smaller cells
     * are drawn full size.
     */
    fun drawCell(canvas: Canvas, col: Int, row: Int) {
        val offsetX = cellSize * col + horizontalOffset
        val offsetY = cellSize * row + verticalOffset

        if (cellSize > 6) {
            canvas.drawRect(
                    offsetX + 1f, offsetY + 1f, offsetX + 1f + cellSize - 2f,
                    offsetY + 1f + cellSize - 2f, cellPaint
            )
        } else {
            canvas.drawRect(
                    offsetX * 1f,
                    offsetY * 1f,
                    offsetX + cellSize * 1f,
                    offsetY + cellSize * 1f,
                    cellPaint
            )
        }
    }

    /**
     * Runs from the constructor after the property initialisers, so backgroundColor already holds
     * its value here.
     */
    fun initPaints() {
        val fill = Paint.Style.FILL
        cellPaint.strokeWidth = 0f
        cellPaint.style = fill
        cellPaint.color = Color.WHITE

        backgroundPaint.strokeWidth = 0f
        backgroundPaint.style = fill
        backgroundPaint.color = backgroundColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateCellSize()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateCellSize()
        invalidate()
    }


    private fun readAttributes(context: Context, attrs: AttributeSet?, styleAttr: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LevelImageView, styleAttr, 0)
        // Index 1 of the LevelImageView styleable is read as outlined and index 0 as
        // hideBackground; the TypedArray has to be recycled after reading.
        outlined = a.getBoolean(1, false)
        hideBackground = a.getBoolean(0, false)
        a.recycle()
    }

    private fun startLoading(level: LevelInfo?) {
        if (loading) return
        // Any earlier subscription is cancelled before deciding whether there is anything to load.
        loadSubscription.dispose()
        if (level == null || grid != null) {
            return
        }
        loading = true

        // If buildGrid returns null because the level data is missing, the non-null assertion
        // throws, and the error reaches onLoadFailed instead of onGridLoaded.
        loadSubscription = Single
                .fromCallable { loadGrid(level, this)!! }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { loadedGrid -> onGridLoaded(level, this, loadedGrid) },
                        { e -> onLoadFailed(this, e) }
                )
    }

    private  fun onLoadFailed(view: LevelImageView, e: Throwable) {
        Logger.e(e)
        // Clearing the flag lets a later setLevel or reattach try again; grid stays null, so
        // nothing is drawn.
        view.loading = false
    }

    fun updateCellSize() {
        val grid = grid ?: return
        if (grid.isEmpty()) return

        // The cell size is capped at one thirteenth of the smaller view side.
        val sizeByW = width / maxCells
        val sizeByH = height / maxCells
        val maxCellSize = Math.min(sizeByW, sizeByH)

        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom

        val cols = grid[0].size
        val rows = grid.size

        // grow the cell size while the next size still fits
        var tempCellSize = 1
        // Each cell needs its size plus 1 px; for a 130x100 view with no padding and a grid of 8
        // columns and 5 rows, the cap is min(10, 7) = 7, and the loop reaches 7 with the grid at
        // 56x35.
        var curW = cols * 2
        var curH = rows * 2
        while (w >= curW && h >= curH && tempCellSize < maxCellSize) {
            ++tempCellSize

            curW = cols * (tempCellSize + 1)
            curH = rows * (tempCellSize + 1)
        }
        cellSize = tempCellSize
        // Centres the grid in the full view size, ignoring padding; the example gives
        // verticalOffset (100-35)/2 = 32 and horizontalOffset (130-56)/2 = 37.
        verticalOffset = (height - cellSize * rows) / 2
        horizontalOffset = (width - cellSize * cols) / 2
    }


    fun clearCache() {
        gridCache.clear()
    }

    /**
     * Cancels any load and shows the lock picture; the cache keeps its entries.
     */
    fun reset() {
        grid = null
        loadSubscription.dispose()
        loading = false
        showLock = true
        invalidate()
    }

    fun setLevel(level: LevelInfo?) {
        this.level = level
        // Cancelling here keeps a load started for an earlier level from delivering its grid to
        // this view.
        loadSubscription.dispose()
        loading = false
        showLock = false
        if (level == null) {
            grid = null
            loadSubscription.dispose()
            return
        }
        // A cache hit is drawn at once with no background work.
        grid = gridCache[level.file]
        if (grid != null) {
            updateCellSize()
            invalidate()
            return
        }
        startLoading(level)
    }

    fun setGridCache(gridCache: MutableMap<String, Array<BooleanArray>>) {
        this.gridCache = gridCache
    }


    companion object {
        private const val maxCells = 13

        private fun larger(a: Int, b: Int) = if (a < b) b else a

        /**
         * Runs on the io thread; the view is passed only so its buildGrid can be called.
         */
        private fun loadGrid(level: LevelInfo, view: LevelImageView): Array<BooleanArray>? {
            Logger.d("start loading %s", level.file)
            val levelData = LevelLoader.loadLevel(level.file, level.category, null)
            return view.buildGrid(levelData)
        }

        /**
         * Runs on the main thread; the result is discarded if setLevel(null) cleared the level
         * meanwhile, and loading is cleared either way.
         */
        private fun onGridLoaded(level: LevelInfo, view: LevelImageView, grid: Array<BooleanArray>?) {
            Logger.d("end loading %s", level.file)

            if (view.level == null || grid == null) {
                // level was cleared or nothing was loaded
            } else {
                view.grid = grid
                view.gridCache[level.file] = grid
                view.updateCellSize()
                view.invalidate()
            }
            view.loading = false
        }
    }

    private fun buildGrid(levelData: LevelData?): Array<BooleanArray>? {
        if (levelData == null) {
            return null
        }
        val words = ArrayList<Word>()

        // Width and height cover every word; an across word at x 3 of length 5 needs 8 columns.
        var maxH = 0
        var maxV = 0
        levelData.across.forEach {
            val word = it.toWord()
            // Type 0 advances along x when the cells are filled in below, and type 1 along y.
            word.type = 0
            words.add(word)
            maxH = larger(maxH, word.x + word.answer.length)
            // An across word occupies only row y, so it needs y+1 rows; a down word likewise needs
            // only column x+1.
            maxV = larger(maxV, word.y + 1)
        }

        levelData.down.forEach {
            val word = it.toWord()
            word.type = 1
            words.add(word)
            maxV = larger(maxV, word.y + word.answer.length)
            maxH = larger(maxH, word.x + 1)
        }

        // Indexed [row][col]. With no words the grid is empty and onDraw returns early.
        val cells = Array(maxV) {
            BooleanArray(maxH)
        }

        // Crossing words set their shared cell to true twice, which leaves it unchanged.
        words.forEach {
            var x = it.x
            var y = it.y
            repeat(it.answer.length) { i ->
                cells[y][x] = true
                if (it.type == 0) {
                    ++x
                } else {
                    ++y
                }
            }
        }
        return cells
    }
}
