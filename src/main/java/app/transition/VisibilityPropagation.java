package app.transition;

import android.view.View;

import androidx.transition.TransitionValues;

/**
 * This TransitionPropagation captures the view's visibility and its center on the screen,
 * which subclasses use to calculate the propagation delay.
 */
public abstract class VisibilityPropagation extends TransitionPropagation {

    private static final String PROPNAME_VISIBILITY = "android:visibilityPropagation:visibility";
    private static final String PROPNAME_VIEW_CENTER = "android:visibilityPropagation:center";

    /**
     * Keys written in captureValues. getPropagationProperties returns this same array, so callers
     * must not modify it.
     */
    private static final String[] VISIBILITY_PROPAGATION_VALUES = {
            PROPNAME_VISIBILITY, PROPNAME_VIEW_CENTER,
    };

    @Override
    public void captureValues(TransitionValues transitionValues) {
        View v = transitionValues.view;
        // Prefers a visibility already stored under "android:visibility:visibility", falling back
        // to the view's current visibility.
        Integer visibility = (Integer) transitionValues.values.get(
                "android:visibility:visibility");
        if (visibility == null) {
            visibility = v.getVisibility();
        }
        transitionValues.values.put(PROPNAME_VISIBILITY, visibility);
        // The center is stored in screen coordinates including translation. A view at (100, 200),
        // 40x60 in size, with no translation, stores (120, 230).
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        loc[0] += Math.round(v.getTranslationX());
        loc[0] += v.getWidth() / 2;
        loc[1] += Math.round(v.getTranslationY());
        loc[1] += v.getHeight() / 2;
        transitionValues.values.put(PROPNAME_VIEW_CENTER, loc);
    }

    /**
     * Returns the captured visibility of the view.
     *
     * @param transitionValues The values captured at the start or end of this transition.
     * @return the captured visibility, or {@link View#GONE} if none was captured.
     */
    public int getVisibility(TransitionValues transitionValues) {
        // Missing values count as GONE, so getStartDelay treats such a view as not starting
        // visible.
        if (transitionValues == null) {
            return View.GONE;
        }
        Integer visibility = (Integer) transitionValues.values.get(PROPNAME_VISIBILITY);
        if (visibility == null) {
            return View.GONE;
        }
        return visibility;
    }

    @Override
    public String[] getPropagationProperties() {
        return VISIBILITY_PROPAGATION_VALUES;
    }

    /**
     * Returns -1 when nothing was captured.
     */
    private static int getCenterAxis(TransitionValues values, int axis) {
        if (values == null) {
            return -1;
        }
        int[] center = (int[]) values.values.get(PROPNAME_VIEW_CENTER);
        if (center == null) {
            return -1;
        }
        return center[axis];
    }

    /**
     * Returns the x-coordinate of the View's center on the screen.
     *
     * @param transitionValues The values captured at the start or end of this transition.
     * @return the captured x-coordinate, or -1 if none was captured.
     */
    public int getViewCenterX(TransitionValues transitionValues) {
        return getCenterAxis(transitionValues, 0);
    }

    /**
     * Returns the y-coordinate of the View's center on the screen.
     *
     * @param transitionValues The values captured at the start or end of this transition.
     * @return the captured y-coordinate, or -1 if none was captured.
     */
    public int getViewCenterY(TransitionValues transitionValues) {
        return getCenterAxis(transitionValues, 1);
    }
}
