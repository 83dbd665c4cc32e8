/*
 * Shows progress in one of two ways: as a rounded-rectangle outline traced in proportion to
 * progress, or, in circle mode, as a grey ring with a coloured arc that starts at the top. Square
 * mode relies on a dash effect. onSizeChanged builds the inset path and measures its perimeter,
 * and setProgress shifts a dash of that length by the unfilled share so that only the filled part
 * of the outline shows. Circle mode computes its bounds on each draw and needs no size setup.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.appspot.orium_blog.crossword.R;

import ads.AppUtils;

public class SquareProgressBar extends View {
    private int progress;
    private int cornerRadius;

    Path rectPath;
    Paint progressPaint, trackPaint;
    /**
     * Length of rectPath, set in onSizeChanged and 0 until then. onSizeChanged reapplies any
     * positive progress once it is known.
     */
    float perimeter;
    /**
     * The on and off lengths of the dash, both equal to the perimeter, so a single dash can cover
     * the whole outline.
     */
    float[] dashIntervals;
    private boolean circleMode;
    private RectF circleBounds;


    public SquareProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        rectPath = new Path();
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashIntervals = new float[]{0, 0};
        circleMode = false;
        circleBounds = new RectF();

        initPaints();
    }

    private void initPaints() {
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.green_progress));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(AppUtils.dpToPx(4));

        cornerRadius = AppUtils.dpToPx(4);

        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(AppUtils.dpToPx(4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleMode) {
            // Insetting by half the stroke plus half a pixel keeps the centred stroke inside the
            // view.
            final float shift = progressPaint.getStrokeWidth() / 2 + 0.5f;

            circleBounds.set(
                    shift,
                    shift,
                    getWidth() - shift,
                    getHeight() - shift
            );

            canvas.drawArc(circleBounds, 0, 360, false, trackPaint);

            if (progress > 0) {
                // For example, progress 25 sweeps 90 degrees clockwise from the top.
                canvas.drawArc(circleBounds, -90, 360 * progress / 100f, false, progressPaint);
            }
        } else { // square mode
            canvas.drawPath(rectPath, progressPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        rectPath.reset();

        RectF rectF = new RectF(0, 0, w, h);
        float strokeSize = progressPaint.getStrokeWidth();
        // Insetting by the full stroke width keeps the stroke, which is centred on the path,
        // inside the view.
        rectF.inset(strokeSize, strokeSize);
        rectPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CCW);

        PathMeasure pathMeasure = new PathMeasure(rectPath, false);
        perimeter = pathMeasure.getLength();

        dashIntervals[1] = perimeter;
        dashIntervals[0] = perimeter;

        // A phase equal to the perimeter skips the whole dash, so the outline starts out empty.
        DashPathEffect dashPathEffect = new DashPathEffect(dashIntervals, perimeter);
        progressPaint.setPathEffect(dashPathEffect);

        // Progress is reapplied because its dash phase depends on the new perimeter.
        if (progress > 0) {
            setProgress(progress);
        }
    }

    public void setCircleMode(boolean circleMode) {
        this.circleMode = circleMode;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // For example, a perimeter of 400 and progress 25 give a phase of 300. That leaves 100 px
        // of the dash visible, the first quarter of the path. Circle mode ignores this effect and
        // reads progress directly.
        DashPathEffect dashPathEffect = new DashPathEffect(dashIntervals, perimeter - (perimeter * progress / 100));
        progressPaint.setPathEffect(dashPathEffect);
        invalidate();
    }


}
