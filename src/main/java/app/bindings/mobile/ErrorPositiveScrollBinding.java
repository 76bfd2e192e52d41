/*
 * Holds typed references to a scroll-view root, its error view and its positive button. bind
 * builds it once from a view that is already inflated, and getRoot hands the scroll view back to
 * whoever shows it.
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
 * Binds dialog_permission_reason: an error view above one positive button, scrolling when long.
 */
public final class ErrorPositiveScrollBinding implements ViewBinding {
    @NonNull private final ScrollView root;

    @NonNull public final ErrorView errorView;

    @NonNull public final MaterialButton positiveButton;

    private ErrorPositiveScrollBinding(@NonNull ScrollView root, @NonNull ErrorView errorView,
            @NonNull MaterialButton positiveButton) {
        this.root = root;
        this.errorView = errorView;
        this.positiveButton = positiveButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ErrorPositiveScrollBinding bind(@NonNull View rootView) {
        // Both children are looked up before either is checked, so one failure covers both. The
        // message names the root's resource id, not the child that was missing.
        ErrorView errorView = ViewBindings.findChildViewById(rootView, R.id.errorView);
        MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, R.id.positiveButton);
        if (errorView == null || positiveButton == null) {
            throw new NullPointerException("Missing required view in " + rootView.getResources().getResourceName(rootView.getId()));
        }
        // The root is cast rather than looked up, so a root that is not a ScrollView fails here
        // with ClassCastException.
        return new ErrorPositiveScrollBinding((ScrollView) rootView, errorView, positiveButton);
    }
}
