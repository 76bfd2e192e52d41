package app.transition;

import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * Subclasses of TransitionPropagation can be applied to transitions to indicate how various
 * times are offset as a function of the position of the Views being acted upon in the
 * transition.
 */
public abstract class TransitionPropagation {

    /**
     * Captures any View properties that may later be used for determining the start delay
     * of the transition.
     *
     * @param transitionValues The holder for any values to store.
     */
    public abstract void captureValues(TransitionValues transitionValues);

    /**
     * Retrieves the time, in milliseconds, from the start of the first animation
     * to the start of animation on the given sceneRoot View.
     *
     * @param sceneRoot   The root of the transition hierarchy
     * @param transition  The transition to which this TransitionPropagation is
     *                    attached.
     * @param startValues The values for a specific target in the start scene.
     * @param endValues   The values for the target in the end scene.
     * @return The start delay in milliseconds.
     */
    public abstract long getStartDelay(ViewGroup sceneRoot, Transition transition,
                                       TransitionValues startValues, TransitionValues endValues);

    /**
     * Returns property name/value pairs that provide information relevant
     * to evaluating the start delay of the transition.
     */
    public abstract String[] getPropagationProperties();
}
