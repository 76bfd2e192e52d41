/*
 * Gives each view a start delay based on its straight-line distance to a center point. That point
 * is the transition's epicenter, or else the scene root's on-screen center. The delay is the
 * distance as a fraction of the root's diagonal, times the duration divided by speed. Views taken
 * from their start values get a negative delay.
 */
package app.transition;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class CircularPropagation extends VisibilityPropagation {

    /**
     * Divides the duration. At 3, a view one full diagonal away is delayed by a third of the
     * duration.
     */
    private float speed = 3;

    private static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transitionOut,
                              TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        int directionMultiplier = 1;
        TransitionValues positionValues;
        int visibility = getVisibility(startValues);
        // Start values are used when the view begins visible or has no end values, and the
        // multiplier turns the delay negative. Otherwise the end values are used and the delay
        // stays positive.
        if (endValues == null || visibility == View.VISIBLE) {
            positionValues = startValues;
            directionMultiplier = -1;
        } else {
            positionValues = endValues;
        }
        int centerX = getViewCenterX(positionValues);
        int centerY = getViewCenterY(positionValues);
        int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);
        Rect epicenter = transitionOut.getEpicenter();
        int sceneRootCenterX;
        int sceneRootCenterY;
        if (epicenter != null) {
            sceneRootCenterX = epicenter.centerX();
            sceneRootCenterY = epicenter.centerY();
        } else {
            // Without an epicenter, the root's center includes its translation, matching
            // captureValues, which adds translation to each view center.
            sceneRootCenterX = loc[0] + sceneRoot.getWidth() / 2;
            sceneRootCenterX += Math.round(sceneRoot.getTranslationX());
            sceneRootCenterY = loc[1] + sceneRoot.getHeight() / 2;
            sceneRootCenterY += Math.round(sceneRoot.getTranslationY());
        }
        float distance = distance(centerX, centerY, sceneRootCenterX, sceneRootCenterY);
        float maxDistance = distance(0, 0,
                sceneRoot.getWidth(), sceneRoot.getHeight());
        float distanceFraction = distance / maxDistance;
        long duration = transitionOut.getDuration();
        // A negative duration is replaced by 300 ms.
        if (duration < 0) {
            duration = 300;
        }
        // Example: duration 300 and a view half a diagonal away give 300 / 3 × 0.5 = 50 ms. For a
        // view taken from its start values, the result is −50 ms.
        return Math.round((duration * directionMultiplier) / speed * distanceFraction);
    }

}
