/*
 * Draws a thumbnail of an online crossword level: every cell that some word covers becomes a
 * filled white square on a dark background. setLevel first looks for a grid in the cache given to
 * setGridCache. On a miss, requestGrid loads the level on App.executor and builds a boolean
 * occupancy grid, and applyGrid caches it and redraws on the main thread. layoutGrid turns the
 * grid size and the view size into a cell size and centring offsets, and it runs on measure, on
 * size change and whenever a grid is set. The single gridLoad handle is disposed before each new
 * level and on detach, so a stale load's callback is dropped.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.core.WordData;

import ads.LevelLoader;

import java.io.IOException;
import logging.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.styles.LevelItem;


public class OnlineLevelImageView extends View {
    private Paint paint;
    private int cellSize;
    private int backgroundColor = Color.DKGRAY;
    /**
     * Keyed by level id. setLevel reads it and applyGrid writes it, so setGridCache must be called
     * before either runs.
     */
    private Map<String, boolean[][]> gridCache;
    /**
     * Handle of the pending grid load. It starts as an empty disposable so the dispose calls made
     * before any load has begun do nothing.
     */
    private Disposable gridLoad;
    /**
     * Indexed [row][column]; true marks a cell covered by at least one word. It is null while no
     * grid is known for the current level.
     */
    private boolean[][] grid;
    /**
     * Pixel offsets that centre the grid, computed by layoutGrid from the full view size.
     */
    private int offsetY;
    private int offsetX;

    public OnlineLevelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gridLoad = Disposable.empty();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }


    /**
     * Returns null for null data. Columns and rows are sized so that every cell of every word
     * fits. For example, an across word at x=2 with a 5-letter answer needs 7 columns.
     */
    private boolean[][] buildGrid(LevelData levelData) {
        if (levelData == null)
            return null;

        final List<Word> words = new ArrayList<>();
        int columnCount = 0;
        int rowCount = 0;

        // An across word adds its length to its starting column and needs only its own row.
        for (WordData a : levelData.getAcross()) {
            final Word w = a.toWord();
            // The fill loop below reads type to choose the walking direction.
            w.type = 0;
            words.add(w);
            columnCount = max(columnCount, w.x + w.getAnswer().length());
            rowCount = max(rowCount, w.y + 1);
        }

        // A down word adds its length to its starting row. For example, y=3 with a 4-letter answer
        // needs 7 rows.
        for (WordData d : levelData.getDown()) {
            final Word w = d.toWord();
            w.type = 1;
            words.add(w);
            rowCount = max(rowCount, w.y + w.getAnswer().length());
            columnCount = max(columnCount, w.x + 1);
        }

        // Cells start false and only walked cells are set, so overlapping words simply set a
        // shared cell twice.
        final boolean[][] grid = new boolean[rowCount][columnCount];

        for (Word w : words) {
            int x = w.x;
            int y = w.y;

            for (int ci = 0, size = w.getAnswer().length(); ci < size; ci++) {
                grid[y][x] = true;

                // type 0 is across, anything else goes down
                if (w.type == 0)
                    x += 1;
                else
                    y += 1;
            }
        }

        return grid;
    }


    /**
     * Runs on the background scheduler. An IOException from LevelLoader becomes an error of the
     * Single and reaches Logger::e.
     */
    private boolean[][] loadGrid(LevelItem item) throws IOException {
        return buildGrid(LevelLoader.loadLevel(item.getId(), "online", null));
    }

    /**
     * Runs on the main thread. It lays out before invalidating so that onDraw uses the new cell
     * size and offsets.
     */
    private void applyGrid(LevelItem item, boolean[][] loadedGrid) {
        grid = loadedGrid;
        gridCache.put(item.getId(), loadedGrid);
        layoutGrid();
        invalidate();
    }

    /**
     * Loads only when the item has level info and no grid is set. On a cache miss setLevel has
     * already left grid null.
     */
    private void requestGrid(LevelItem item, LevelInfo levelInfo) {
        gridLoad.dispose();

        if (levelInfo != null) {
            if (grid == null) {
                // Loading and grid building run on App.executor, and the result and any error are
                // delivered on the main thread, where view fields are touched.
                gridLoad = Single.fromCallable(() -> loadGrid(item))
                        .subscribeOn(Schedulers.from(App.executor))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loadedGrid -> applyGrid(item, loadedGrid), Logger::e);
            }
        }
    }

    private static int max(int a, int b) {
        if (a < b)
            return b;

        return a;
    }


    public void layoutGrid() {
        if (grid == null || grid.length == 0)
            return;

        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The cell size is capped at a seventh of the padded width.
        final int maxCellSize = availableWidth / 7;
        final int columnCount = grid[0].length;
        final int rowCount = grid.length;

        // For example, with 10 columns, 5 rows and 100x100 px available, maxCellSize is 14. The
        // loop stops once size reaches 10, because the next width would be 110 and no longer fits.
        // So the cells are 10 px and the grid spans the width exactly.
        int size = 1;
        int width = columnCount * 2;
        int height = rowCount * 2;

        // grow the cell while the grid with the next-but-one size still fits
        while (availableWidth >= width &&
               availableHeight >= height &&
               size < maxCellSize) {
            size += 1;
            width = columnCount * (size + 1);
            height = rowCount * (size + 1);
        }

        cellSize = size;
        // The offsets use the whole view size, not the padded size, so the grid is centred in the
        // full view.
        offsetY = (getHeight() - cellSize * rowCount) / 2;
        offsetX = (getWidth() - cellSize * columnCount) / 2;
    }

    /**
     * A cell larger than 6 px is inset by 1 px on every side so that background shows between
     * neighbours. For example, cellSize 10 at x=2 fills from 21 to 29 past offsetX. Smaller cells
     * are drawn at full size.
     */
    public void drawCell(Canvas canvas, int x, int y) {
        final float left = x * cellSize + offsetX;
        final float top = y * cellSize + offsetY;
        final float strokeWidth = 1;

        if (cellSize <= 6) {
            canvas.drawRect(left, top, left + cellSize, top + cellSize, paint);
        } else {
            final float cellLeft = left + strokeWidth;
            final float cellTop = top + strokeWidth;
            final float cellWidth = cellSize - strokeWidth * 2;
            final float cellHeight = cellSize - strokeWidth * 2;

            canvas.drawRect(cellLeft, cellTop, cellLeft + cellWidth, cellTop + cellHeight, paint);
        }
    }

    public void initPaint() {
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }


    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops a pending load from calling applyGrid on a detached view.
        gridLoad.dispose();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // White is painted first, so a view with no grid or an empty grid shows plain white; the
        // dark background is laid over it only when there is a grid.
        canvas.drawColor(Color.WHITE);

        if (grid == null || grid.length == 0)
            return;

        canvas.drawColor(backgroundColor);

        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                if (grid[y][x]) {
                    drawCell(canvas, x, y);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutGrid();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This runs once the new size is in place, so layoutGrid reads the updated width and
        // height.
        layoutGrid();
        invalidate();
    }


    public void setGridCache(Map<String, boolean[][]> levelGridCache) {
        this.gridCache = levelGridCache;
    }

    /**
     * Any earlier load is cancelled first. A cached grid is shown at once; otherwise grid becomes
     * null and the view stays white until requestGrid delivers, or for good if the item has no
     * level info.
     */
    public void setLevel(LevelItem item) {
        final LevelInfo levelInfo = item.getInfo();

        gridLoad.dispose();
        grid = gridCache.get(item.getId());

        if (grid != null) {
            layoutGrid();
            invalidate();
        } else {
            requestGrid(item, levelInfo);
        }
    }
}
