package app.transition;

import android.content.Context;
import android.util.AttributeSet;

import androidx.transition.f0_2;

public class CompositeTransition extends f0_2 {

    public CompositeTransition() {
        setupTransitions();
    }

    private void setupTransitions() {
        F0(1);

        x0(new androidx.transition.j_2(2))
                .x0(new androidx.transition.d_2())
                .x0(new androidx.transition.j_2(1));
    }
    /**
     * Both constructors apply the same setup after the superclass is initialized.
     */
    public CompositeTransition(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        setupTransitions();
    }
}
