/*
 * Turns a horizontal ProgressBar into an endlessly looping animation. The constructor reads
 * colours and duration, recolours the layers of the platform progress_horizontal drawable, and
 * starts an animator. That animator runs progress and secondaryProgress from 0 to 1000 together,
 * over the same duration but with accelerating and decelerating interpolators, so the two bars
 * move at different speeds. The animator field is the only state the methods share, and
 * setIndeterminate creates and starts a new animator only while none is running.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import ch.sbb.mobile.android.vnext.R;

public class MaterialProgressBar extends ProgressBar {

    /**
     * Milliseconds per sweep; defaults to the platform config_mediumAnimTime.
     */
    private final int duration;
    private Animator animator = null;

    public MaterialProgressBar(final Context context) {
        this(context, null, -1);
    }

    public MaterialProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MaterialProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MaterialProgressBar, defStyleAttr, 0);
        final Resources resources = context.getResources();

        final int backgroundColor;
        final int progressColor;

        try {
            // A missing colour attribute gives 0, which is fully transparent.
            backgroundColor = arr.getColor(R.styleable.MaterialProgressBar_backgroundColor, 0);
            progressColor = arr.getColor(R.styleable.MaterialProgressBar_progressColor, 0);

            final int defaultDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);
            duration = arr.getInteger(R.styleable.MaterialProgressBar_duration, defaultDuration);
        } finally {
            arr.recycle();
        }

        final Drawable drawable = ContextCompat.getDrawable(context, android.R.drawable.progress_horizontal);
        setProgressDrawable(drawable);
        applyColors(backgroundColor, progressColor);

        // Must come before the animator starts, since the animated values from 0 to 1000 are meant
        // to span the whole bar. With the default max of 100, values above 100 would be clamped.
        setMax(1000);
        // Calls the superclass directly to put the bar into determinate mode, because the override
        // below only starts the animation.
        super.setIndeterminate(false);
        setIndeterminate(true);
    }

    private void applyColors(final int backgroundColor, final int progressColor) {
        try {
            final LayerDrawable drawable = ((LayerDrawable) getProgressDrawable());
            if (null != drawable) {
                // mutate keeps the recoloured layers from changing other users of the same
                // platform drawable state.
                drawable.mutate();

                drawable.setDrawableByLayerId(android.R.id.background, createBackground(backgroundColor));
                drawable.setDrawableByLayerId(android.R.id.progress, createProgressDrawable(backgroundColor));
                drawable.setDrawableByLayerId(android.R.id.secondaryProgress, createProgressDrawable(progressColor));
            }
        } catch (NullPointerException exception) {
            // ignored, the default progress drawable stays in place
        }
    }

    private ShapeDrawable createBackground(final int color) {
        final ShapeDrawable shapeDrawable = new ShapeDrawable();
        setShapeColor(shapeDrawable, color);

        return shapeDrawable;
    }

    private Drawable createProgressDrawable(final int color) {
        final ShapeDrawable shapeDrawable = createBackground(color);

        // Clipping from the start edge lets the level derived from the progress reveal the shape
        // from the start. For example, progress 500 of 1000 gives level 5000, so half the width
        // shows.
        return new ClipDrawable(shapeDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    private void setShapeColor(final ShapeDrawable shapeDrawable, final int color) {
        shapeDrawable.getPaint().setColor(color);
    }

    @Override
    public synchronized void setIndeterminate(final boolean indeterminate) {
        // Checked with isStarted; both child animators repeat forever, so once started, later
        // calls return here.
        if (isAnimatorRunning()) {
            // if we already are animating, don't do it again
            return;
        }

        animator = createAnimator();
        // setTarget on an AnimatorSet passes the target on to its child animators.
        animator.setTarget(this);
        animator.start();
    }

    private boolean isAnimatorRunning() {
        return null != animator && animator.isStarted();
    }

    private Animator createAnimator() {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                createPropertyAnimator("secondaryProgress", new DecelerateInterpolator()),
                createPropertyAnimator("progress", new AccelerateInterpolator())
        );

        animatorSet.setDuration(duration);

        return animatorSet;
    }

    private ObjectAnimator createPropertyAnimator(final String property, final Interpolator interpolator) {
        // ofInt finds setSecondaryProgress and setProgress by name, so the property strings must
        // match those setters.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(MaterialProgressBar.this, property, 0, 1000);
        objectAnimator.setInterpolator(interpolator);
        objectAnimator.setDuration(duration);
        // Each repeat jumps back to 0 and sweeps to 1000 again.
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);

        return objectAnimator;
    }
}
