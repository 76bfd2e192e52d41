/*
 * Wraps an inflated progress-bar layout with show and hide methods that fade the view in and out,
 * using the platform fade animations.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import generated.resources.app.common.values.widgets.LayoutRes;

public class SbbProgressBarView extends FrameLayout {

    /**
     * Loaded once in the constructor and reused for every show and hide.
     */
    private final Animation fadeInAnimation;
    private final Animation fadeOutAnimation;

    public SbbProgressBarView(Context context) {
        this(context, null);
    }

    public SbbProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SbbProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutRes.layout_progressbar, this);

        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
    }

    public void hide() {
        // Acts only when the visibility really changes, so repeated calls do not restart the
        // animation.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            startAnimation(fadeOutAnimation);
        }
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            startAnimation(fadeInAnimation);
        }
    }
}
