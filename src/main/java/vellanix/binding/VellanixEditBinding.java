/*
 * Binds the edit screen, exposing a HandleView, an onboarding container, a tutorial layout with
 * its arrow image, and a static container that holds an EditVellanixGridLayout. There is no
 * inflate method, so the caller inflates the layout and passes its root to bind. bind looks up the
 * six children, then casts the root to EditVellanixCoordinatorLayout. getRoot returns it with that
 * type, so callers can use it without casting.
 */
package vellanix.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.ubique.sbb.lib.R;
import ch.ubique.sbb.lib.views.EditVellanixCoordinatorLayout;
import ch.ubique.sbb.lib.views.EditVellanixGridLayout;
import ch.ubique.sbb.lib.views.HandleView;

/**
 * Binds the edit screen's layout; the root must be an EditVellanixCoordinatorLayout, since
 * bind casts it without a check.
 */
public final class VellanixEditBinding implements ViewBinding {
    /**
     * Same object as the view given to bind; it is set once and never replaced.
     */
    private final EditVellanixCoordinatorLayout root;

    @NonNull
    public final HandleView handle;

    @NonNull
    public final LinearLayout onboarding;

    /**
     * The tutorial and tutorialArrow fields come from separate lookups under tf2EditHandleTutorial
     * and tf2EditHandleTutorialArrow, and both must be present.
     */
    @NonNull
    public final ConstraintLayout tutorial;

    @NonNull
    public final ImageView tutorialArrow;

    @NonNull
    public final FrameLayout staticContainer;

    @NonNull
    public final EditVellanixGridLayout staticGrid;

    private VellanixEditBinding(@NonNull EditVellanixCoordinatorLayout root,
        @NonNull HandleView handle, @NonNull LinearLayout onboarding,
        @NonNull ConstraintLayout tutorial, @NonNull ImageView tutorialArrow,
        @NonNull FrameLayout staticContainer, @NonNull EditVellanixGridLayout staticGrid) {
        this.root = root;
        this.handle = handle;
        this.onboarding = onboarding;
        this.tutorial = tutorial;
        this.tutorialArrow = tutorialArrow;
        this.staticContainer = staticContainer;
        this.staticGrid = staticGrid;
    }

    @Override
    @NonNull
    public EditVellanixCoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Lookup order is tf2EditHandle, tf2EditHandleOnoarding, tf2EditHandleTutorial,
     * tf2EditHandleTutorialArrow, tf2EditStaticContainer, tf2EditStaticGrid. Only the first
     * missing ID is reported, so a layout missing several may need several runs before all are
     * seen.
     */
    @NonNull
    public static VellanixEditBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.tf2EditHandle;
            HandleView handle = ViewBindings.findChildViewById(rootView, id);
            if (handle == null) {
                break missingId;
            }

            id = R.id.tf2EditHandleOnoarding;
            LinearLayout onboarding = ViewBindings.findChildViewById(rootView, id);
            if (onboarding == null) {
                break missingId;
            }

            id = R.id.tf2EditHandleTutorial;
            ConstraintLayout tutorial = ViewBindings.findChildViewById(rootView, id);
            if (tutorial == null) {
                break missingId;
            }

            id = R.id.tf2EditHandleTutorialArrow;
            ImageView tutorialArrow = ViewBindings.findChildViewById(rootView, id);
            if (tutorialArrow == null) {
                break missingId;
            }

            id = R.id.tf2EditStaticContainer;
            FrameLayout staticContainer = ViewBindings.findChildViewById(rootView, id);
            if (staticContainer == null) {
                break missingId;
            }

            id = R.id.tf2EditStaticGrid;
            EditVellanixGridLayout staticGrid = ViewBindings.findChildViewById(rootView, id);
            if (staticGrid == null) {
                break missingId;
            }

            // The cast happens only after all six children are found, so a wrongly typed root
            // never hides a missing-child error.
            return new VellanixEditBinding((EditVellanixCoordinatorLayout) rootView,
                    handle, onboarding, tutorial, tutorialArrow, staticContainer, staticGrid);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
