/*
 * Binds the onboarding screen: an OK button, two step containers, a shadow frame for the first
 * step and a swipe demo image. It has no inflate method, so callers must inflate the layout
 * themselves and pass its root to bind. bind looks up the five children by ID and then casts the
 * root itself. getRoot returns that root with its own type, so callers need no cast of their own.
 */
package vellanix.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.ubique.sbb.lib.R;
import ch.ubique.sbb.lib.views.VellanixRoundConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Binds the onboarding layout, whose root must be a VellanixRoundConstraintLayout.
 */
public final class OnboardingBinding implements ViewBinding {
    /**
     * Holds the same view that bind received, narrowed to the layout type by the cast in bind.
     */
    private final VellanixRoundConstraintLayout root;

    @NonNull
    public final MaterialButton okButton;

    @NonNull
    public final LinearLayout step1;

    @NonNull
    public final FrameLayout step1Shadow;

    @NonNull
    public final LinearLayout step2;

    @NonNull
    public final ImageView swipeDemo;

    private OnboardingBinding(@NonNull VellanixRoundConstraintLayout root,
        @NonNull MaterialButton okButton, @NonNull LinearLayout step1,
        @NonNull FrameLayout step1Shadow, @NonNull LinearLayout step2,
        @NonNull ImageView swipeDemo) {
        this.root = root;
        this.okButton = okButton;
        this.step1 = step1;
        this.step1Shadow = step1Shadow;
        this.step2 = step2;
        this.swipeDemo = swipeDemo;
    }

    @Override
    @NonNull
    public VellanixRoundConstraintLayout getRoot() {
        return root;
    }

    /**
     * The five lookups run before the cast. A missing child is therefore reported as a
     * NullPointerException naming its ID. A root of another type that has all five children fails
     * only at the cast, with a ClassCastException.
     */
    @NonNull
    public static OnboardingBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.onboardingButtonOk;
            MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.onboardingStep1;
            LinearLayout step1 = ViewBindings.findChildViewById(rootView, id);
            if (step1 == null) {
                break missingId;
            }

            id = R.id.onboardingStep1Shadow;
            FrameLayout step1Shadow = ViewBindings.findChildViewById(rootView, id);
            if (step1Shadow == null) {
                break missingId;
            }

            id = R.id.onboardingStep2;
            LinearLayout step2 = ViewBindings.findChildViewById(rootView, id);
            if (step2 == null) {
                break missingId;
            }

            id = R.id.swipeDemo;
            ImageView swipeDemo = ViewBindings.findChildViewById(rootView, id);
            if (swipeDemo == null) {
                break missingId;
            }

            return new OnboardingBinding((VellanixRoundConstraintLayout) rootView, okButton,
                    step1, step1Shadow, step2, swipeDemo);
        }
        // This line is only reached after a break, so id then holds the ID of the lookup that
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
