/*
 * A TransitionSet that plays, one after another, a fade-out, a bounds change and a fade-in. Both
 * constructors apply the same setup.
 */
package app.transition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.transition.TransitionSet;

public class CompositeTransition extends TransitionSet {

    public CompositeTransition() {
        setupTransitions();
    }

    private void setupTransitions() {
        // Ordering 1 is sequential, so each child starts only after the previous one ends.
        setOrdering(1);

        addTransition(new androidx.transition.Fade(2))
                .addTransition(new androidx.transition.ChangeBounds())
                .addTransition(new androidx.transition.Fade(1));
    }
    public CompositeTransition(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        setupTransitions();
    }
}
