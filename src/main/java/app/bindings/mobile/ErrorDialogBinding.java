/*
 * Binds layout dialog_error: a ScrollView root holding an error view and negative and positive
 * buttons. bind looks up all three children before checking any of them. It then builds the
 * binding, or throws naming the first missing view in the order errorView, negative, positive.
 */
package app.bindings.mobile;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import com.google.android.material.button.MaterialButton;

/**
 * Views of layout dialog_error: the scrolling root, the error view and the two buttons.
 */
public final class ErrorDialogBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    /**
     * Same object as rootView; the constructor sets both from one argument, so the root is
     * reachable through either.
     */
    @NonNull public final ScrollView scrollView;
    @NonNull public final ErrorView errorView;
    @NonNull public final MaterialButton negative;
    @NonNull public final MaterialButton positive;

    private ErrorDialogBinding(@NonNull ScrollView rootView, @NonNull ErrorView errorView,
            @NonNull MaterialButton negative, @NonNull MaterialButton positive) {
        this.rootView = rootView;
        this.scrollView = rootView;
        this.errorView = errorView;
        this.negative = negative;
        this.positive = positive;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ErrorDialogBinding bind(@NonNull View rootView) {
        int id = R.id.errorView;
        ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
        MaterialButton negative = ViewBindings.findChildViewById(rootView, R.id.negative);
        MaterialButton positive = ViewBindings.findChildViewById(rootView, R.id.positive);
        if (errorView == null || negative == null || positive == null) {
            // Picks the first missing id. For example, with errorView present and negative
            // missing, id becomes R.id.negative even if positive is missing too.
            id = errorView == null ? id : negative == null ? R.id.negative : R.id.positive;
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The cast runs only after all three views are found, so a missing view is reported before
        // a wrong root type.
        return new ErrorDialogBinding((ScrollView) rootView, errorView, negative, positive);
    }
}
