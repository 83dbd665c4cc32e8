/*
 * Draws the cells of a single word as one row, handing each cell's background to the CellRenderer
 * given through setDrawer. The cell size is recomputed from the view height on measure, on size
 * change and in setWord, and pushed to the renderer before the redraw; with no renderer or no
 * word, nothing is drawn beyond drawColor(0).
 */
package com.belmelor.android.crossword.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import logging.Logger
import com.belmelor.android.crossword.core.Word
import crossword.draw.CellRenderer

class ClueCellsView : View {

    private var  word: Word? = null

    private var drawer: CellRenderer? = null
    private var cellSize = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private fun calculateSizes() {
        // Cells are as tall as the content area less 2 px; a 50 px tall view with 4 px top and
        // bottom padding gives 40.
        cellSize = this.height - 2 - paddingTop - paddingBottom
        drawer?.setCellSize(cellSize.toFloat())
        Logger.d("calculateSizes, %s", cellSize)
    }

    fun setDrawer(drawer: CellRenderer) {
        this.drawer = drawer
    }

    override fun hasOverlappingRendering() = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.drawColor(0)

        val cells = word?.cells
        if (cells != null) {
            for(i in cells.indices) {
                val cell = cells[i]
                // The index i is the column, and the row passed is always 0.
                drawer?.drawCellBackground(cell, canvas, i, 0, cellSize.toFloat())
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

    fun setWord(word: Word?) {
        this.word = word
        calculateSizes()
        invalidate()
    }
}
