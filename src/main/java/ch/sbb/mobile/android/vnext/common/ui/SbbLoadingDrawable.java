/*
 * Draws an endless loading animation of six grey bars. The bars slide sideways in a row that is
 * turned in perspective, and fade in and out near both ends. It schedules itself on a 16 ms loop:
 * start() records a start time and begins the loop, and stop() clears it. draw() computes each
 * bar's position and alpha from the time since start, modulo the animation period. Sizes are set
 * once from the screen density.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

import ch.sbb.mobile.android.vnext.common.ServiceLocator;

@SuppressWarnings("NullableProblems")
public class SbbLoadingDrawable extends Drawable implements Animatable, Runnable {

    /**
     * Length in milliseconds of one step. In this time every bar moves exactly one bar width plus
     * gap, so the pattern repeats seamlessly.
     */
    private final long animationDuration = 333;
    private final int segmentCount = 6;
    private final float segmentWidth;
    private final float segmentHeight;
    private final float segmentGap;
    private final Paint paint;

    /**
     * -1 means stopped. isRunning, start and stop all use this value.
     */
    private long startTime = -1;

    public SbbLoadingDrawable() {
        super();
        this.paint = new Paint();
        this.paint.setColor(0xFF7F7F7F);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);

        // The density comes from the context returned by ServiceLocator, so bar sizes are given in
        // dp: 60 by 15 with a 7.5 gap.
        float d = ServiceLocator.getContext().getResources().getDisplayMetrics().density;

        this.segmentWidth = 60 * d;
        this.segmentHeight = 15 * d;
        this.segmentGap = 7.5f * d;
    }

    @Override
    public void draw(Canvas canvas) {
        // With density 1 this gives 6 × 67.5 = 405 for the row and 345 as the last bar's leftmost
        // position.
        float totalSegmentWidth = (segmentWidth + segmentGap) * segmentCount;
        float minPosition = 0;
        float maxPosition = totalSegmentWidth - segmentWidth;

        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        float depthTransition = 79;

        // The camera turns the drawing 79 degrees around the vertical axis. The translations then
        // shift the row and put its origin at the canvas centre.
        camera.rotateY(depthTransition);
        camera.getMatrix(matrix);

        matrix.preTranslate(minPosition - (totalSegmentWidth / 2) + segmentWidth * 1.66f, 0);
        matrix.postTranslate(canvas.getWidth() / 2, canvas.getHeight() / 2);

        canvas.setMatrix(matrix);

        // Time within the current period. Example: 700 ms after start gives 700 % 333 = 34.
        float currentAnimationTime = (AnimationUtils.currentAnimationTimeMillis() - startTime) % animationDuration;
        float offsetPerIteration = segmentWidth + segmentGap;
        // The offset falls linearly from +0.5 to -0.5 of a step over each period. With density 1
        // that is 33.75 down to -33.75, so bars drift toward smaller positions and wrap.
        float perSegmentOffset = (0.5f - currentAnimationTime / animationDuration) * offsetPerIteration;

        for (int segmentIndex = 0; segmentIndex < segmentCount; ++segmentIndex) {
            float currentSegmentPosition = segmentIndex * offsetPerIteration + perSegmentOffset;

            // basically creates a linear ramp and then capping it, so the points are still fully shown, as its position needs to be outside the bounding box
            float fadePadding = 0.33f * (maxPosition - minPosition);
            // Alpha is the smaller of a rising ramp and a falling ramp, floored at 0. The two
            // ramps cross at exactly 1 at fadePadding, so alpha never exceeds 1. Example with
            // density 1: fadePadding is about 113.9, and a bar at 33.75 gets alpha 0.296 (75 of
            // 255).
            float currentSegmentAlpha = Math.max(0, Math.min(
                    1 - (currentSegmentPosition - fadePadding) / ((maxPosition - minPosition) - fadePadding),
                    currentSegmentPosition / fadePadding
            ));

            paint.setAlpha((int) (currentSegmentAlpha * 255));
            float start = currentSegmentPosition;
            float top = -segmentHeight / 2;
            float end = start + segmentWidth;
            float bottom = segmentHeight / 2;
            canvas.drawRect(start, top, end, bottom, paint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Four bar heights: 60 dp.
        return (int) ((segmentHeight) * 4);
    }

    @Override
    public int getIntrinsicWidth() {
        // The full row width: 405 dp with density 1.
        return (int) (segmentCount * (segmentWidth + segmentGap));
    }

    @Override
    public boolean isRunning() {
        return startTime != -1;
    }

    @Override
    public void run() {
        invalidateSelf();
        // Redraws and reschedules itself about every 16 ms until stop() unschedules it.
        scheduleSelf(this, AnimationUtils.currentAnimationTimeMillis() + 16);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public void start() {
        // Repeated calls while running keep the original start time, so the animation does not
        // restart.
        if (!isRunning()) {
            startTime = AnimationUtils.currentAnimationTimeMillis();
            run();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            startTime = -1;
            unscheduleSelf(this);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
