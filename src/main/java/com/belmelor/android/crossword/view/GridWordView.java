/*
 * Draws a crossword grid over a colour or bitmap background and turns touches, hardware keys and
 * soft-keyboard input into calls on a Game. Dependencies arrive in initialize, which the
 * constructor runs, and setLevelAndGame must follow before anything is drawn, since onDraw and
 * cellAt return early while level is null. recalculateSizes fits an integer cell size and centring
 * margins to the view; onDraw then scales by scaleFactor and shifts by translateX and translateY,
 * and cellAt inverts that mapping to find the touched cell. Background bitmaps load through an
 * RxJava Single kept in pendingLoad, which each new load disposes first.
 */
package com.belmelor.android.crossword.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.core.Cell;
import com.belmelor.android.crossword.core.Game;
import com.belmelor.android.crossword.core.Grid;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;

import ads.AppUtils;
import ads.CyrillicKeyMap;
import ads.GridTheme;
import ads.ImageUtils;
import ads.PrefsGameSettings;
import ads.SchedulerTransformers;

import logging.Logger;

import crossword.draw.CellRenderer;


import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

/**
 * Translation is kept in content units, the space before scaling, so every drag delta and clamp
 * bound is divided by or measured against scaleFactor.
 */
public class GridWordView extends View {

    PrefsGameSettings settings;

    private float lastTouchY;

    private float lastTouchX;

    /**
     * Side of one cell in unscaled pixels; the grid also spends one extra pixel per cell on lines,
     * which cellAt and recalculateSizes both count.
     */
    private int cellSize;

    /**
     * Grid width plus both horizontal margins, in content units; clampTranslation compares it with
     * viewWidth.
     */
    private int contentWidth;

    private int contentHeight;

    /**
     * Visible width in content units, refreshed by invalidate as the view width divided by
     * scaleFactor.
     */
    private int viewWidth;

    private int viewHeight;

    private CellRenderer crossDrawer;

    private Level level;

    private Grid grid;

    private int marginX;

    private HintListener listener;

    private int marginY;

    /**
     * Vertical offset of the grid's top edge: the larger of the top padding and marginY.
     */
    private int topInset;

    private Cell pressedCell;

    @Nullable private Game game;
    GridTheme drawOptions;

    private BitmapDrawable backgroundDrawable;
    private ScaleGestureDetector scaleDetector;
    /**
     * Starts as an empty disposable so every loader can call dispose() before any load has been
     * made.
     */
    private Disposable pendingLoad = Disposable.empty();
    /**
     * Kept within 0.8 to 5 by applyScale; recalculateSizes runs only while this is exactly 1.
     */
    private float scaleFactor = 1f;
    /**
     * Set by setDrawOptions; while true onTouchEvent consumes every touch without acting on it.
     */
    public boolean interactionDisabled = false;
    private float translateX = 0;
    private float translateY = 0;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int backgroundColor;
    private boolean cachedLargeFont = false;
    private int lastWidthSpec = 0;
    private int lastHeightSpec = 0;
    private long lastTapTime;
    private boolean backgroundBoundsApplied = false;
    private long downTime;
    private boolean sizeChanged = false;
    private SavedState pendingState;
    /**
     * Set once drawing the bitmap throws; from then on drawBackground paints only backgroundColor.
     */
    private boolean backgroundLoadFailed;

    public GridWordView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initialize();
    }


    /**
     * Cancels any pending bitmap load and drops the current bitmap so the plain colour is drawn
     * instead.
     */
    @Deprecated
    public void setColorCanvasBack(int colorCanvasBack) {
        pendingLoad.dispose();
        backgroundDrawable = null;
        backgroundColor = colorCanvasBack;
    }

    /**
     * Builds a new renderer from the given theme and turns off touch handling; grid is not
     * rebuilt, so a Grid made earlier keeps its old renderer.
     */
    @Deprecated public void setDrawOptions(GridTheme options) {
        drawOptions = options;
        crossDrawer = new CellRenderer(drawOptions);
        interactionDisabled = true;
    }

    public void setListener(HintListener listener) {
        this.listener = listener;
    }

    /**
     * Multiplies the zoom, clamps it and snaps values near 1 back to exactly 1. Example: zoomOut
     * gives 0.8333, then zoomIn gives 0.99996, which falls inside the snap window and becomes 1,
     * so recalculateSizes can run again. Does nothing while zoom is turned off in settings.
     */
    private void applyScale(double scale) {
        if (!settings.isZoomEnabled()) {
            return;
        }
        float lastScaleFactor = scaleFactor;

        scaleFactor *= scale;
        scaleFactor = Math.max(0.8f, Math.min(scaleFactor, 5.0f));
        if (scaleFactor > 0.93 && scaleFactor < 1.07) {
            scaleFactor = 1;
        }
        Logger.d("new mScaleFactor %s", scaleFactor);

        // Translation is scaled by the new/old ratio so offsets track the zoom; a double tap from
        // 1 to 1.5 turns translateX -40 into -60.
        float relScale = (scaleFactor / lastScaleFactor);

        translateY *= relScale;
        translateX *= relScale;

        invalidate();
    }

    /**
     * Before layout the view has no size and the bounds below would be meaningless, so nothing is
     * clamped.
     */
    private void clampTranslation() {
        if (getWidth() == 0 || getHeight() == 0) return;

        // Larger content may scroll from its right edge plus margin down to its left edge plus
        // margin. Example: content 1000, view 800, marginX 50 allows translateX from -250 to 50.
        if (contentWidth > viewWidth) {
            if (translateX < -(contentWidth - viewWidth) - marginX)
                translateX = -(contentWidth - viewWidth) - marginX;
            else if (translateX > marginX) translateX = marginX;
        } else {
            // Content that fits may slide between -marginX and the spare width plus margin, so the
            // grid never leaves the view.
            int defaultTranslateX = (viewWidth - contentWidth + marginX);
            if (translateX < -marginX) translateX = -marginX;
            else if (translateX > defaultTranslateX) translateX = defaultTranslateX;
        }
        //clamp Y
        if (contentHeight > viewHeight) {
            if (translateY < -(contentHeight - viewHeight) - marginY)
                translateY = -(contentHeight - viewHeight) - marginY;
            else if (translateY > marginY) translateY = marginY;
        } else {
            int defaultTranslateY = (viewHeight - contentHeight + marginY);
            if (translateY < -marginY) translateY = -marginY;
            else if (translateY > defaultTranslateY) translateY = defaultTranslateY;
        }
    }

    private void drawBackground(Canvas canvas) {
        // Bounds are set only for a new bitmap or after a size change, so an unchanged drawable is
        // not resized on every frame.
        if (backgroundDrawable != null && !backgroundLoadFailed) {
            try {
                if (!backgroundBoundsApplied || sizeChanged) {
                    backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    backgroundBoundsApplied = true;
                }
                backgroundDrawable.draw(canvas);
            } catch (Exception e) {
                // Any failure drawing the bitmap falls back to the solid colour for this frame
                // and, through the flag, for later ones.
                Logger.warn(e, "failed to draw image bg");
                backgroundLoadFailed = true;
                canvas.drawColor(backgroundColor);
            }
        } else {
            canvas.drawColor(backgroundColor);
        }
    }

    /**
     * Reverses the onDraw transform: screen x equals (content x + translateX + marginX) *
     * scaleFactor, and each cell spans cellSize + 1 content pixels. Example: scale 2, translateX
     * 10, marginX 20, cellSize 29 gives a 60-pixel step; x = 200 leaves 140, so column 2. Returns
     * null outside the level's rows and columns.
     */
    @Nullable private Cell cellAt(float x, float y) {
        if (level == null) return null;
        float sizeWithStroke = (cellSize + 1) * scaleFactor;
        int tX = (int) ((x - (translateX + marginX) * scaleFactor));
        // Rows use topInset, not marginY, to match the offset that onDraw passes to grid.draw.
        int tY = (int) ((y - (translateY + topInset) * scaleFactor));
        int row = (int) (tY / sizeWithStroke);
        int col = (int) (tX / sizeWithStroke);

        if (row < 0 || row >= level.getRows() || col < 0 || col >= level.getColumns()) {
            return null;
        }
        return grid.get(row, col);
    }

    /**
     * Returns the first code point as a char only when it is a letter; null, empty or non-letter
     * text yields null.
     */
    private static Character firstLetter(CharSequence text) {
        if (text == null || text.length() == 0) return null;
        int cp = Character.codePointAt(text, 0);
        if (Character.isLetter(cp)) {
            return (char) cp;
        }
        return null;
    }

    /**
     * Handles key events sent through the input connection. On release, 0 asks for a hint, comma
     * or left moves back, right or enter moves on, and delete blanks the cell through onKey with a
     * space; these keys are consumed even with no game. On press, any letter is typed. A false
     * result lets sendKeyEvent pass the event to the base connection.
     */
    private boolean handleKeyEvent(@Nullable KeyEvent event) {
        if (event == null) return false;

        int keyCode = event.getKeyCode();

        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_0) {
                if (listener != null) {
                    listener.onHint();
                }
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_COMMA || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (game != null) {
                    game.selectPrev();
                    invalidate();
                }
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (game != null) {
                    game.selectNext(true);
                    invalidate();
                }
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (game != null) {
                    game.onKey(' ');
                    invalidate();
                }
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int unicodeChar = event.getUnicodeChar(event.getMetaState());
            if (unicodeChar != 0 && Character.isLetter(unicodeChar)) {
                if (game != null) {
                    game.onKey((char) unicodeChar);
                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first pass reads only the image dimensions, which set the target size. Example:
     * 2000x1000 with ratio 0.5 gives 1000x500; the image is then decoded at the nearest sample size.
     */
    private Bitmap decodeBitmap(boolean isAsset, String path, File file, double maxSizeRatio, Uri uri) throws IOException, InterruptedException, ExecutionException {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        if (isAsset) {
            // Asset paths carry the asset URI prefix, which is stripped to get the name
            // AssetManager expects.
            InputStream is = getContext().getAssets().open(path.replace("file:///android_asset/", ""));
            BitmapFactory.decodeStream(is, null, bitmapOptions);
            is.close();
        } else {
            BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
        }
        int maxWidth = (int) (bitmapOptions.outWidth * maxSizeRatio);
        int maxHeight = (int) (bitmapOptions.outHeight * maxSizeRatio);
        // The uri argument is only logged; for assets it is rebuilt from the path first.
        if (isAsset) {
            uri = Uri.parse(path);
        }
        Logger.d(uri.toString());
        // With inJustDecodeBounds reset, the second decode reads pixels at the sample size chosen
        // for the target size.
        bitmapOptions.inSampleSize = ImageUtils.calculateInSampleSize(bitmapOptions, maxWidth, maxHeight);
        bitmapOptions.inJustDecodeBounds = false;
        if (isAsset) {
            try (InputStream in = getContext().getAssets().open(path.replace("file:///android_asset/", ""))) {
                return BitmapFactory.decodeStream(in, null, bitmapOptions);
            }
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
    }

    /**
     * Loads the background image named in the theme; an empty name clears the bitmap and leaves
     * only the colour.
     */
    private void loadBackgroundFromSettings() {
        pendingLoad.dispose();
        String bg = drawOptions.getGridBgImage();
        if (AppUtils.isEmptyString(bg)) {
            backgroundDrawable = null;
            return;
        }
        final Context ctx = getContext().getApplicationContext();
        // Asset images are stretched to the view bounds, while file images are tiled by onSuccess
        // below.
        boolean isAsset = bg.startsWith("file:///android_asset/");

        pendingLoad = Single.fromCallable(() -> {
            if (isAsset) {
                return ImageUtils.loadAssetBitmap(ctx, bg.replace("file:///android_asset/", ""));
            } else {
                return ImageUtils.loadUriBitmap(ctx, Uri.fromFile(new File(bg)), 0);
            }
        }).compose(SchedulerTransformers.<Bitmap>getSingleTransformer()).subscribeWith(new DisposableSingleObserver<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
                if (!isAsset) {
                    backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
                // The new drawable has no bounds yet, so drawBackground must set them on the next
                // frame.
                backgroundBoundsApplied = false;
                invalidate();
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e(throwable);
                // A missing file is cleared from the theme so later loads do not try it again; any
                // other error only logs and keeps the current background.
                if (throwable instanceof FileNotFoundException) {
                    drawOptions.clearGridBgImage();
                }
            }
        });
    }

    private void zoomInOnDoubleTap() {
        applyScale(1.5);
    }


    public void refreshCrossDrawer() {
        if (crossDrawer != null) {
            crossDrawer.clearCaches();
        }
    }

    /**
     * A SavedState is held in pendingState rather than applied, because the game that must restore
     * the selection arrives later through setLevelAndGame.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        pendingState = (SavedState) state;
        super.onRestoreInstanceState(pendingState.getSuperState());
    }

    /**
     * State is saved only when a cell is selected; otherwise the plain super state is returned,
     * which onRestoreInstanceState hands straight back to super.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        if (game != null) {
            Cell selected = game.getSelected();
            if (selected != null) {
                SavedState ss = new SavedState(superState);
                ss.captureCell(selected);
                return ss;
            }
        }
        return superState;
    }

    public void zoomIn() {
        applyScale(1.2);
    }

    public void zoomOut() {
        // 0.8333 is close to 1/1.2, so zoomIn after zoomOut lands in applyScale's snap window and
        // returns to 1.
        applyScale(0.8333);
    }

    @Deprecated
    public CellRenderer getCrossDrawer() {
        return crossDrawer;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Every redraw request also refreshes the visible content size and re-clamps the pan. Example:
     * width 1080 at scale 1.5 gives viewWidth 720. The selected word's entered letters become the
     * content description for accessibility services.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        viewWidth = (int) Math.floor(getWidth() / scaleFactor);
        viewHeight = (int) Math.floor(getHeight() / scaleFactor);
        clampTranslation();
        if (game != null) {
            Cell selected = game.getSelected();
            if (selected != null) {
                setContentDescription(selected.getWord().getEnteredValue());
            }
        }
    }

    /**
     * Handles hardware keys when a game exists; unlike handleKeyEvent, space and forward-delete
     * also blank a cell and comma is not handled. Events with a character string, as in
     * multi-character events, type their first character if it is a letter. Anything else, or any
     * event with no game, goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (game == null || event == null) {
            return super.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        Logger.d("dispatchKeyEvent " + keyCode);

        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_0) {
                if (listener != null) {
                    listener.onHint();
                }
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                game.onKey(' ');
                invalidate();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                game.selectPrev();
                invalidate();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_ENTER) {
                game.selectNext(true);
                invalidate();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_DEL) {
                game.onKey(' ');
                invalidate();
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int unicodeChar = event.getUnicodeChar(event.getMetaState());
            if (unicodeChar != 0 && Character.isLetter(unicodeChar)) {
                game.onKey((char) unicodeChar);
                invalidate();
                return true;
            }
        }
        if (!TextUtils.isEmpty(event.getCharacters())) {
            char c = event.getCharacters().charAt(0);
            if (Character.isLetter(c)) {
                game.onKey(c);
                invalidate();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reporting a text editor lets an input method attach to this view.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Return the custom input connection
        outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        // No fullscreen or extract UI, so the keyboard never covers the grid with its own edit
        // field.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_NONE | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // A non-full editor: this connection keeps no editable text, and every change is routed to
        // the game by the wrapper below.
        BaseInputConnection inputConnection = new BaseInputConnection(this, false);

        return new InputConnectionWrapper(inputConnection, true) {
            // Only the first committed character counts, so committing AB types A; a committed 0
            // asks for a hint instead. Returns false when there is no game or no letter.
            @Override public boolean commitText(CharSequence text, int newCursorPosition) {
                Logger.d("commitText " + text);
                if (game != null) {
                    if (text != null && "0".equalsIgnoreCase(text.toString())) {
                        if (listener != null) {
                            listener.onHint();
                        }
                        return true;
                    }
                    Character ch = firstLetter(text);
                    ch = CyrillicKeyMap.replaceYo(ch);
                    if (ch != null) {
                        game.onKey(ch);
                        invalidate();
                        return true;
                    }
                }
                return false;
            }

            // Any delete request, whatever its lengths, blanks exactly one cell through onKey with
            // a space.
            @Override public boolean deleteSurroundingText(int leftLength, int rightLength) {
                Logger.d("deleteSurroundingText ");
                if (game != null) {
                    game.onKey(' ');
                    invalidate();
                    return true;
                }
                return false;
            }

            @Override public boolean sendKeyEvent(KeyEvent event) {
                Logger.d("sendKeyEvent ");
                return handleKeyEvent(event) || super.sendKeyEvent(event);
            }
        };
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Skipped while zoomed so the cell size stays fixed during zoom. Starting at 5, the size grows
     * while the grid, counting one line pixel per cell and two more per side on a fancy grid, fits
     * the free space and is below a seventh of the width, or a sixth for arrow levels. Example:
     * width 700, height ample, 10 columns, plain grid, cap 100: the loop steps while 10 * (size +
     * 1) is at most 700 and stops at 70.
     */
    public void recalculateSizes() {
        if (level == null || scaleFactor != 1) return;
        // Arrow levels ignore padding here, matching setLevelAndGame, which sets their padding to
        // zero.
        int availableWidth = getWidth() - (level.isArrow() ? 0 : getPaddingLeft() + getPaddingRight());
        int topPadding = getPaddingTop();
        int availableHeight = getHeight() - (level.isArrow() ? 0 : getPaddingBottom() + topPadding);
        int maxCellSize = availableWidth / (level.isArrow() ? 6 : 7);
        int cols = level.getColumns(), rows = level.getRows();
        boolean fancyGrid = settings.isRoundedColors() && !level.isArrow();
        int cellSize = 5;
        int colSum = cols * (cellSize + 1) + (fancyGrid ? cols + 2 : 0);
        int rowSum = rows * (cellSize + 1) + (fancyGrid ? rows + 2 : 0);
        while (availableWidth >= colSum && availableHeight >= rowSum && cellSize < maxCellSize) {
            cellSize++;
            colSum = cols * (cellSize + 1) + (fancyGrid ? cols + 2 : 0);
            rowSum = rows * (cellSize + 1) + (fancyGrid ? rows + 2 : 0);
        }
        this.cellSize = cellSize;
        // Margins centre the grid in the whole view, so contentWidth comes out close to the view
        // width at scale 1.
        this.marginY = (getHeight() - cellSize * rows) / 2;
        this.marginX = (getWidth() - cellSize * cols) / 2;
        contentWidth = cellSize * cols + marginX * 2;
        contentHeight = cellSize * rows + marginY * 2;
        this.topInset = (topPadding > marginY) ? topPadding : marginY;
        // Requires crossDrawer, which initialize creates; the renderer's caches depend on cell
        // size and are dropped here.
        crossDrawer.setCellSize(cellSize);
        crossDrawer.clearCaches();
        Logger.d("calculateSizes, %s", this.cellSize);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level == null) return;
        canvas.save();
        // The background is drawn before scaling, so it fills the view at any zoom; save and
        // restore keep the transform from leaking to later drawing.
        drawBackground(canvas);
        canvas.scale(scaleFactor, scaleFactor);
        canvas.translate(translateX, translateY);
        grid.draw(canvas, marginX, topInset);
        canvas.restore();
    }

    /**
     * Sizes are recalculated only when the measure specs change, not on every measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (lastWidthSpec != widthMeasureSpec || heightMeasureSpec != lastHeightSpec) {
            recalculateSizes();
        }
        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recalculateSizes();
        clampTranslation();
        // Tells drawBackground to reapply bitmap bounds for the new size.
        sizeChanged = true;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true here still consumes the gesture, so touches never reach views behind the
        // grid.
        if (interactionDisabled) {
            return true;
        }
        // Let the ScaleGestureDetector inspect all events.
        scaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                final float x = ev.getX();
                final float y = ev.getY();

                lastTouchX = x;
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                Cell c = cellAt(x, y);
                // Only clickable cells are remembered; the tap on release acts only on this cell.
                if (c != null && c.isClickable()) {
                    pressedCell = c;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Find the index of the active pointer and fetch its position
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    final float nextX = ev.getX(pointerIndex);
                    final float nextY = ev.getY(pointerIndex);

                    // Pan deltas are divided by scaleFactor because translation is in content
                    // units. Example: a 30-pixel drag at scale 1.5 moves translateX by 20.
                    if (settings.isZoomEnabled()) {
                        final float dX = nextX - lastTouchX;
                        final float dY = (nextY - lastTouchY) / scaleFactor;
                        translateX += dX / scaleFactor;
                        translateY += dY;
                        clampTranslation();
                    }
                    lastTouchX = nextX;
                    lastTouchY = nextY;
                    invalidate();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                long tapTime = System.currentTimeMillis();
                // only short presses count as taps; two quick taps zoom in
                if ((tapTime - downTime) < 210) {
                    if ((tapTime - lastTapTime) < 210) {
                        zoomInOnDoubleTap();
                    } else {
                        lastTapTime = tapTime;
                    }
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    final float x = ev.getX();
                    final float y = ev.getY();
                    if (game != null && pressedCell != null) {
                        // The click fires only when the finger lifts over the same cell it
                        // pressed, so a drag off a cell does not select it.
                        if (pressedCell.equals(cellAt(x, y))) {
                            game.onClick(pressedCell);
                            invalidate();
                        }
                    }
                    // The system keyboard opens only when the custom keyboard is off, the level
                    // lacks its own keys, and the view is taller than 80% of the height from
                    // getDisplayMetrics.
                    if (!settings.isCustomKeyboard() && level != null && (AppUtils.isEmptyString(level.getKeyboard()) && AppUtils.isEmptyString(level.getWords().get(0).keys))) {
                        // The check above reads the first word's keys, so a level here needs at
                        // least one word.
                        int screenHeight = AppUtils.getDisplayMetrics(getContext()).heightPixels;
                        if (getHeight() > screenHeight * 0.8) {
                            AppUtils.showKeyboard(GridWordView.this);
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        // Always true so this view keeps receiving the rest of every gesture.
        return true;
    }

    public void initialize() {
        // The layout preview has no application component to inject from, so setup is skipped
        // there.
        if (isInEditMode()) {
            return;
        }
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        ((App) getContext().getApplicationContext()).getAppComponent().inject(this);
        // Focus is taken only without the custom keyboard, so the system input method can target
        // this view.
        if (!settings.isCustomKeyboard()) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
        crossDrawer = new CellRenderer(drawOptions);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        drawOptions.setCustomTheme(settings.isCustomTheme());
        drawOptions.setUseAltStyle(settings.isBlackColors());
        drawOptions.setHasFancyGrid(settings.isRoundedColors());
        // Recording the font setting before applySettings stops the first call from refitting text
        // sizes.
        cachedLargeFont = settings.isLargeFont();
        applySettings();
    }

    public void setLevelAndGame(Level level, Game game) {
        this.game = game;
        this.level = level;
        // Grid shares this view's renderer, so setDrawOptions after this call leaves the grid on
        // the older renderer.
        grid = new Grid(level, crossDrawer);
        recalculateSizes();
        boolean arrow = level.isArrow();
        crossDrawer.setClueMode(arrow);
        if (arrow) {
            setPadding(0, 0, 0, 0);
        }
        if (pendingState != null) {
            try {
                // wordType 0 is passed as true; a failed restore is logged so a stale saved
                // selection cannot stop the level from opening.
                game.restoreSelectedWord(pendingState.wordId, pendingState.cellIndex, pendingState.wordType == 0);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        invalidate();
    }

    public void loadBackgroundFromPath(String path) {
        pendingLoad.dispose();
        if (AppUtils.isEmptyString(path)) {
            backgroundDrawable = null;
            return;
        }
        // The target decode size is the image size scaled by the view's shorter side over the
        // screen width. Example: a 720 by 1200 view on a 1080-wide screen gives 0.667, so a 3000
        // by 2000 image targets 2000 by 1333.
        double maxSideRatio = (double) Math.min(getWidth(), getHeight()) / AppUtils.getDisplayMetrics(getContext()).widthPixels;
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        boolean isAsset = path.startsWith("file:///android_asset/");

        pendingLoad = Single.fromCallable(() -> decodeBitmap(isAsset, path, file, maxSideRatio, uri)).compose(SchedulerTransformers.<Bitmap>getSingleTransformer()).subscribeWith(new DisposableSingleObserver<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
                if (!isAsset) {
                    backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
                backgroundBoundsApplied = false;
                invalidate();
            }

            @Override
            public void onError(Throwable throwable) {
                // a failed load leaves the current background as it is
            }
        });
    }

    /**
     * Unlike refreshCrossDrawer, this also cancels any background load still running.
     */
    public void refreshDrawer() {
        pendingLoad.dispose();
        if (crossDrawer != null) {
            crossDrawer.clearCaches();
        }
    }

    public void pauseGame() {
        if (level != null && game != null) {
            game.stopTime();
        }
    }

    /**
     * Pushes the current settings into the theme, reloads colours and background, and restarts the
     * game timer stopped by pauseGame.
     */
    public void reloadSettings() {
        drawOptions.setCustomTheme(settings.isCustomTheme());
        drawOptions.setUseAltStyle(settings.isBlackColors());
        drawOptions.setHasFancyGrid(settings.isRoundedColors());
        drawOptions.reloadColors(getContext());

        applySettings();
        if (game != null) {
            game.startTime();
        }
        // Zoom and pan are reset when zoom is off, which also lets the following recalculateSizes
        // run, since it skips while scaleFactor is not 1.
        if (!settings.isZoomEnabled()) {
            translateX = 0;
            translateY = 0;
            scaleFactor = 1;
        }
        recalculateSizes();
        invalidate();
    }

    /**
     * Restarts the background load from the theme, re-themes the renderer, and refits text only
     * when the large-font setting has changed since last seen.
     */
    public void applySettings() {

        loadBackgroundFromSettings();
        if (this.crossDrawer != null) {
            this.crossDrawer.applyTheme();
            this.crossDrawer.clearCaches();
            if (cachedLargeFont != settings.isLargeFont()) {
                this.crossDrawer.fitTextSizes();
                cachedLargeFont = settings.isLargeFont();
            }
        }
        // A colour saved in the theme wins; otherwise the grid background attribute of the current
        // theme is used.
        Integer savedColor = drawOptions.getSavedGridBgColor();
        if (savedColor == null) {
            backgroundColor = AppUtils.getThemeColor(getContext(), R.attr.crossGridBackgroundColor);
        } else {
            backgroundColor = savedColor;
        }
    }

    /**
     * Told when the user asks for a hint by the 0 key or by committing 0 from the keyboard.
     */
    public interface HintListener {
        void onHint();
    }

    /**
     * Holds the selected cell as word id, word type and the cell's index within that word's cells,
     * which is -1 if the cell is not found there.
     */
    static class SavedState extends BaseSavedState {
        int wordId;
        int wordType;
        int cellIndex;

        void captureCell(Cell cell) {
            Word word = cell.getWord();
            wordId = word.getId();
            wordType = word.type;
            cellIndex = Arrays.asList(word.getCells()).indexOf(cell);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(wordId);
            out.writeInt(wordType);
            out.writeInt(cellIndex);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            wordId = in.readInt();
            wordType = in.readInt();
            cellIndex = in.readInt();
        }

        /**
         * Android uses this creator to rebuild the state from a Parcel when the view is restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Each scale step passes its incremental factor to applyScale; returning true marks it
     * handled, so the detector measures the next factor from this point.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            applyScale(detector.getScaleFactor());

            return true;
        }

    }
}
