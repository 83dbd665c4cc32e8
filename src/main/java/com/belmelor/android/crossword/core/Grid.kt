/*
 * Wraps a level's cell array, indexed [row][column], and offers nullable lookup plus drawing
 * through a CellRenderer. Drawing takes two passes over the same cells: first Normal, BLACK or
 * locked cells, then all others, so those are painted over the first set.
 */
package com.belmelor.android.crossword.core

import android.graphics.Canvas
import crossword.draw.CellRenderer

class Grid(level: Level, private val mDrawer: CellRenderer) {

    private val grid = level.grid
    private val mColumns = level.columns
    private val mRows = level.rows

    /**
     * Indexes the level array directly, so a null entry means there is no cell there; bounds are
     * not checked here.
     */
    operator fun get(row: Int, column: Int): Cell? {
        return grid[row][column]
    }

    fun draw(canvas: Canvas, offsetX: Int, offsetY: Int) {
        // Offsets and column count are set once, and both passes use them.
        mDrawer.setOffsetX(offsetX)
        mDrawer.setOffsetY(offsetY)
        mDrawer.setColumnCount(mColumns)

        for (row in 0 until mRows) {
            for (column in 0 until mColumns) {
                grid[row][column]?.let { cell ->
                    if (cell.state == CellState.Normal || cell.state == CellState.BLACK || cell.locked) {
                        mDrawer.drawCell(cell, canvas, column, row)
                        mDrawer.drawCellNumber(canvas, cell.id, column, row)
                    }
                }
            }
        }
        // Remaining cells are drawn in a second pass so they end up on top.
        for (row in 0 until mRows) {
            for (column in 0 until mColumns) {
                grid[row][column]?.let { cell ->
                    if (cell.state != CellState.Normal && cell.state != CellState.BLACK && !cell.locked) {
                        mDrawer.drawCell(cell, canvas, column, row)
                        mDrawer.drawCellNumber(canvas, cell.id, column, row)
                    }
                }
            }
        }
    }

}
