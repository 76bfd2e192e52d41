/*
 * Gives typed access to the three text views of the history error item layout, whose root is a
 * RoundConstraintLayout. inflate builds the view tree from the layout resource and hands it to
 * bind. bind looks up each child by id, fails on the first one absent, and only then calls the
 * private constructor, so every instance holds non-null references. getRoot returns the same root
 * that was inflated or passed to bind.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HistoryErrorItemBinding implements ViewBinding {
    @NonNull
    private final RoundConstraintLayout rootView;

    @NonNull
    public final TextView errorCode;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView errorTitle;

    private HistoryErrorItemBinding(@NonNull RoundConstraintLayout rootView,
            @NonNull TextView errorCode, @NonNull TextView errorText, @NonNull TextView errorTitle) {
        this.rootView = rootView;
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorTitle = errorTitle;
    }

    @Override
    @NonNull
    public RoundConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryErrorItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_easy_ride_history_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryErrorItemBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            // Ids use an itemBrareDex prefix while fields drop it, for example this id
            // fills errorCode.
            id = R.id.itemBrareDexErrorCode;
            TextView errorCode = ViewBindings.findChildViewById(rootView, id);
            if (errorCode == null) {
                break missingId;
            }

            id = R.id.itemBrareDexErrorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.itemBrareDexErrorTitle;
            TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound root is not a RoundConstraintLayout.
            return new HistoryErrorItemBinding((RoundConstraintLayout) rootView, errorCode,
                    errorText, errorTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
