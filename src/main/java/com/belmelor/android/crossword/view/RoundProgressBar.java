/*
 * Draws a circular progress indicator: a full track circle, an arc that starts at the top and
 * sweeps clockwise in proportion to progress, and the percentage as text in the centre.
 * setProgress derives the sweep angle, the label and the arc colour, which steps through red and
 * seven stage colours in 15-point bands, and it turns the track white above 95. onMeasure sizes
 * the circle from the smaller side minus a 9 dp margin and stores the centre, arc bounds and text
 * size that onDraw uses, so drawing depends on a measure pass having run. An initial progress can
 * come from the first attribute of the styleable set.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import ads.AppUtils;

import ui.styles.StyleableIds;

public class RoundProgressBar extends View {
    private int centerX, centerY;
    /**
     * Square around the circle, used by drawArc. It stays null until onMeasure runs.
     */
    private RectF arcBounds;
    private int progress;

    private Paint trackPaint;
    private Paint progressArcPaint;
    /**
     * The full track circle, rebuilt on every measure.
     */
    private Path circlePath;

    /**
     * Arc colours for progress of 15 and above, one for each 15-point band, chosen in setProgress.
     */
    private int colorStage1, colorStage2, colorStage3, colorStage4, colorStage5, colorStage6, colorStage7;
    private String text = "0%";
    private Paint textPaint;
    private final Rect textBounds = new Rect();

    /**
     * Both widths start in dp; initPaints converts them to px and makes the track 1 dp wider than
     * the arc.
     */
    private int progressStrokeWidth = 4;
    private int trackStrokeWidth = 4;
    private int sweepAngle = 0;  // current sweep angle of the progress bar


    public RoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        circlePath = new Path();
        colorStage1 = Color.parseColor("#EF6C00");
        colorStage2 = Color.parseColor("#FF9800");
        colorStage3 = Color.parseColor("#FFC107");
        colorStage4 = Color.parseColor("#FFEB3B");
        colorStage5 = Color.parseColor("#CDDC39");
        colorStage6 = Color.parseColor("#4CAF50");
        colorStage7 = Color.parseColor("#00C853");

        initPaints(attrs);
    }

    private void initPaints(AttributeSet attrs) {
        Context context = getContext();

        // The track width is computed first, from the dp value, because the next line overwrites
        // progressStrokeWidth with pixels. In the other order, 1 would be added to a pixel count.
        trackStrokeWidth = AppUtils.dpToPxWithContext(context, progressStrokeWidth+1);
        progressStrokeWidth = AppUtils.dpToPxWithContext(context, progressStrokeWidth);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);

        progressArcPaint = new Paint();
        progressArcPaint.setAntiAlias(true);
        progressArcPaint.setStyle(Paint.Style.STROKE);
        progressArcPaint.setStrokeWidth(progressStrokeWidth);
        progressArcPaint.setColor(Color.parseColor("#ff8080"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(2);

        if (attrs != null) {
            // Index 0 of the styleable set is read as the initial progress, with 0 as the default.
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    StyleableIds.roundProgressBar,
                    0, 0
            );

            try {
                progress = a.getInt(0, 0);
                // This runs only after all paints exist, because setProgress recolours
                // progressArcPaint and trackPaint.
                setProgress(progress);
            } finally {
                a.recycle();
            }
        }
    }


    /**
     * The text is centred by subtracting the centre of its measured bounds. exactCenterY is
     * negative for glyphs above the baseline, so subtracting it moves the baseline down until the
     * glyphs sit in the middle vertically.
     */
    public void drawCenteredText(Canvas canvas) {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.drawText(
                text,
                centerX - textBounds.exactCenterX(),
                centerY - textBounds.exactCenterY(),
                textPaint
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Рисуем трек и заполненную часть дуги
        canvas.drawPath(circlePath, trackPaint);
        // In Android's angle system 270 degrees is the top of the circle, and a positive sweep
        // runs clockwise.
        canvas.drawArc(arcBounds, 270, sweepAngle, false, progressArcPaint);

        drawCenteredText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // For example, a 200x160 px view at 2 px per dp gives an 18 px margin, so the radius is
        // (160 - 18) / 2 = 71 px and the centre is (100, 80).
        int extraCircleWidth = AppUtils.dpToPxWithContext(getContext(), 9);

        int circleSize = Math.min(desiredWidth, desiredHeight) - extraCircleWidth;
        circleSize /= 2;

        circlePath.reset();
        centerX = desiredWidth/2;
        centerY = desiredHeight/2;
        circlePath.addCircle(centerX, centerY, circleSize, Path.Direction.CW);

        arcBounds = new RectF(
                centerX - circleSize,
                centerY - circleSize,
                centerX + circleSize,
                centerY + circleSize
        );

        // The text size is 75% of the radius.
        textPaint.setTextSize(circleSize * 0.75f);
    }

    /**
     * For example, progress 50 gives a sweep of 180 degrees, the text "50%", colorStage3 (45 <= 50
     * < 60) and a grey track. Integer division truncates, so 33 gives 118 degrees. The value is
     * not clamped, and 100 or more uses colorStage7.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        progress = progress * 100 / 100;

        sweepAngle = progress * 360 / 100;
        text = progress + "%";

        if (this.progress < 15) {
            progressArcPaint.setColor(Color.RED);
        } else if (this.progress < 30) {
            progressArcPaint.setColor(colorStage1);
        } else if (this.progress < 45) {
            progressArcPaint.setColor(colorStage2);
        } else if (this.progress < 60) {
            progressArcPaint.setColor(colorStage3);
        } else if (this.progress < 75) {
            progressArcPaint.setColor(colorStage4);
        } else if (this.progress < 90) {
            progressArcPaint.setColor(colorStage5);
        } else if (this.progress < 100) {
            progressArcPaint.setColor(colorStage6);
        } else {
            progressArcPaint.setColor(colorStage7);
        }

        if (this.progress > 95) {
            trackPaint.setColor(Color.WHITE);
        } else {
            trackPaint.setColor(Color.LTGRAY);
        }

        invalidate();
    }

    /**
     * The colour change shows on the next redraw, since this does not invalidate.
     */
    public void setTextColor(@ColorInt int color) {
        textPaint.setColor(color);
    }

}
