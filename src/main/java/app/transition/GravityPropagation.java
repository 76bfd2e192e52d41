/*
 * Delays each view by its distance from one edge of the scene root, where the edge is picked by
 * gravity. The distance is measured along the gravity axis from an edge of the root, plus the
 * view's sideways offset from the epicenter. It is then divided by the root's width or height.
 * START and END resolve to LEFT or RIGHT from layout direction. The sign convention and the 300 ms
 * fallback match CircularPropagation.
 */
package app.transition;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * The GravityPropagation computes the start delay of each view from its distance to
 * the gravity side of the scene root. Use {@link #setGravity(int)} to set which side
 * is the gravity side.
 */
public class GravityPropagation extends VisibilityPropagation {

    /**
     * Divides the duration, as in CircularPropagation.
     */
    private float speed = 3;

    /**
     * Defaults to BOTTOM. A value other than the six handled sides gives a distance of 0, which
     * means no delay.
     */
    private int gravity = Gravity.BOTTOM;

    private int computeDistance(View view, int viewX, int viewY, int epicenterX, int epicenterY,
                                int left, int top, int right, int bottom) {
        // Works on a local copy so that resolving START or END never overwrites the configured
        // gravity.
        int gravityLocal = gravity;
        if (gravityLocal == Gravity.START) {
            // Layout direction is read from the view passed in, which getStartDelay supplies as
            // the scene root.
            boolean isRtl = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
            gravityLocal = isRtl ? Gravity.RIGHT : Gravity.LEFT;
        } else if (gravityLocal == Gravity.END) {
            boolean isRtl = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
            gravityLocal = isRtl ? Gravity.LEFT : Gravity.RIGHT;
        }
        switch (gravityLocal) {
            case Gravity.LEFT:
                // Example: the root spans x 0 to 1000, the view center is at x 200, and the
                // epicenter is level with the view. The distance is 1000 − 200 = 800.
                return right - viewX + Math.abs(epicenterY - viewY);
            case Gravity.TOP:
                return bottom - viewY + Math.abs(epicenterX - viewX);
            case Gravity.RIGHT:
                return viewX - left + Math.abs(epicenterY - viewY);
            case Gravity.BOTTOM:
                return viewY - top + Math.abs(epicenterX - viewX);
            default:
                return 0;
        }
    }

    /**
     * START and END map straight to width, since both are horizontal whatever the layout
     * direction.
     */
    private int getPropagationSize(ViewGroup sceneRoot) {
        switch (gravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.START:
            case Gravity.END:
                return sceneRoot.getWidth();
            case Gravity.TOP:
            case Gravity.BOTTOM:
            default:
                return sceneRoot.getHeight();
        }
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition,
                              TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        Rect epicenter = transition.getEpicenter();
        int directionMultiplier = 1;
        TransitionValues positionValues;
        int visibility = getVisibility(startValues);
        // Same selection as in CircularPropagation. A view taken from its start values gets a
        // negated delay.
        if (endValues == null || visibility == View.VISIBLE) {
            positionValues = startValues;
            directionMultiplier = -1;
        } else {
            positionValues = endValues;
        }
        int viewCenterX = getViewCenterX(positionValues);
        int viewCenterY = getViewCenterY(positionValues);
        int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);
        // The root bounds include its translation, consistent with the captured view centers.
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // Falls back to the root's center. Only the coordinate across the gravity axis enters
            // the distance.
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }
        int distance = computeDistance(sceneRoot, viewCenterX, viewCenterY, epicenterX,
                epicenterY, left, top, right, bottom);
        // The sideways epicenter term can push the fraction above 1. Example with BOTTOM: root top
        // 0, height 1000, view center y 600 and 100 px sideways from the epicenter. That gives 700
        // / 1000 = 0.7, and with duration 300 the delay is 300 / 3 × 0.7 = 70 ms.
        float fraction = (float) distance / getPropagationSize(sceneRoot);
        long duration = transition.getDuration();
        if (duration < 0) {
            duration = 300;
        }
        return Math.round(duration * directionMultiplier / speed * fraction);
    }

    /**
     * Sets the gravity side used to compute the start delay.
     * The default is {@link Gravity#BOTTOM}.
     *
     * @param gravity The gravity side. {@link Gravity#LEFT}, {@link Gravity#TOP}, {@link Gravity#RIGHT},
     *                {@link Gravity#BOTTOM}, {@link Gravity#START},
     *                and {@link Gravity#END} are valid values.
     */
    public void setGravity(int gravity) {
        // The value is stored without a check. Only the six sides listed above produce a distance.
        this.gravity = gravity;
    }
}
