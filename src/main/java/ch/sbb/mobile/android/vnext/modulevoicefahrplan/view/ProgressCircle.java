package ch.sbb.mobile.android.vnext.modulevoicefahrplan.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import ch.sbb.mobile.android.vnext.modulevoicefahrplan.StyleableResources;
import ch.sbb.mobile.android.vnext.modulevoicefahrplan.util.ArcDrawer;

/**
 * Draws an animated circle showing a determinate
 * progress from 0 to 100 percent.
 */
public class ProgressCircle extends View {

    /**
     * Runs a never-ending spinner whose start angle follows the wall clock, with the sweep set by
     * progress.
     */
    private ObjectAnimator progressAnimator;

    private float progress = 0f;

    private float startAngle = 270f;
    private RectF arcBounds = new RectF();
    private double speed = 0.5; // circles per second

    private final Paint paint = new Paint();
    private ValueAnimator colorAnimator;
    private static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // @formatter:off
        int strokeWidth = context
                .getTheme()
                .obtainStyledAttributes(attrs, StyleableResources.ProgressCircle, 0, 0)
                .getDimensionPixelSize(
                        StyleableResources.ProgressCircle_strokeWidth,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                12,
                                getResources().getDisplayMetrics()));
        // @formatter:on
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PointF center = new PointF(arcBounds.centerX(), arcBounds.centerY());
        float radius = Math.min(arcBounds.width(), arcBounds.height()) / 2f;
        // Progress 25 gives a sweep of 90 degrees; values outside 0..100 are not clamped.
        float sweepAngle = 360f * (progress / 100f);
        ArcDrawer.drawArc(canvas, center, radius, startAngle, sweepAngle, paint);

        // Basing the angle on the clock keeps the spin rate steady whatever the frame rate. At 0.5
        // circles per second a full turn takes 2000 ms.
        double time = System.currentTimeMillis();
        startAngle = (float) ((360 * time / (1000 / speed)) % 360);

        // Asks for another frame right away, so the view keeps redrawing while it is shown.
        postInvalidate();
    }

    @TargetApi(11)
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets by half the stroke plus one pixel so the round-capped stroke stays inside the
        // view.
        arcBounds.set(
                1 + paint.getStrokeWidth() / 2,
                1 + paint.getStrokeWidth() / 2,
                w - paint.getStrokeWidth() / 2 - 1,
                h - paint.getStrokeWidth() / 2 - 1);
    }

    /**
     * Sets the paint color.
     * @param color the color as used in {@link Paint#setColor(int)}
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Animates the current color of the paint to the new color.
     * @param color the color as used in {@link Paint#setColor(int)}
     */
    @SuppressWarnings("unused")
    public void setColorAnimated(int color) {
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        // Looks up setColor by the property name "color"; ArgbEvaluator blends the channels
        // instead of interpolating the raw int.
        colorAnimator = ObjectAnimator
                .ofInt(this, "color", paint.getColor(), color)
                .setDuration(1000); // 1000ms
        colorAnimator.setEvaluator(colorEvaluator);
        colorAnimator.start();
    }

    /**
     * Sets the progress of the circle between 0f and 100f.
     * @param progress the new progress of the circle.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Sets the progress of the circle between 0f and 100f.
     * @param progress the new progress of the circle.
     */
    @SuppressWarnings("unused")
    public void setProgressAnimated(float progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Drives setProgress through the property name "progress", which has to stay public.
        progressAnimator = ObjectAnimator
                .ofFloat(this, "progress", this.progress, progress).setDuration(100);
        progressAnimator.start();
    }

    /**
     * @param speed circles per Second
     */
    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * Specifies the width of the circle stroke in dp.
     * @param stroke the new stroke width
     */
    public void setStrokeWidth(int stroke) {
        paint.setStrokeWidth((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, stroke,
                getResources().getDisplayMetrics()));
    }
}
