/*
 * Wraps the history header layout, a FrameLayout holding one TextView exposed as headerText.
 * inflate creates the view and delegates to bind, which either finds headerText among the root's
 * descendants and builds the binding or throws naming the missing id.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.sbb.mobile.android.vnext.featureeasyride.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HistoryHeaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView headerText;

    private HistoryHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView headerText) {
        this.rootView = rootView;
        this.headerText = headerText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; a true attachToParent with a null parent makes
        // addView throw.
        View root = inflater.inflate(R.layout.item_easy_ride_history_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.headerText;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            return new HistoryHeaderBinding((FrameLayout) rootView, headerText);
        }
        // getResourceName turns the numeric id into a package:type/entry string, so the message
        // reads like "Missing required view with ID: <package>:id/headerText".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
