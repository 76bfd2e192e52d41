/*
 * Binds the history loading row, a FrameLayout with a load-more label and an SbbLoadingView.
 * inflate inflates the layout and passes it to bind, which checks the two children by id and
 * throws on the first absent one. loadingContainer is not looked up: it is the root itself, so
 * getRoot() and loadingContainer return the same object.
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
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HistoryLoadingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same instance as rootView, set from the cast root in bind, so it can never be reported
     * missing.
     */
    @NonNull
    public final FrameLayout loadingContainer;

    @NonNull
    public final TextView loadMoreLabel;

    @NonNull
    public final SbbLoadingView loadingProgressBar;

    private HistoryLoadingBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout loadingContainer, @NonNull TextView loadMoreLabel,
            @NonNull SbbLoadingView loadingProgressBar) {
        this.rootView = rootView;
        this.loadingContainer = loadingContainer;
        this.loadMoreLabel = loadMoreLabel;
        this.loadingProgressBar = loadingProgressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_easy_ride_history_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryLoadingBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            // Taken from the root directly because findChildViewById searches only descendants of
            // rootView and would not match the root's own id. The cast throws ClassCastException
            // if the root is not a FrameLayout.
            FrameLayout loadingContainer = (FrameLayout) rootView;
            // The loadMoreLabel field is filled from the loadingAccessibilityLoadMore id, so the
            // field name does not follow from the id.
            id = R.id.loadingAccessibilityLoadMore;
            TextView loadMoreLabel = ViewBindings.findChildViewById(rootView, id);
            if (loadMoreLabel == null) {
                break missingId;
            }

            id = R.id.loadingProgressBar;
            SbbLoadingView loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgressBar == null) {
                break missingId;
            }

            return new HistoryLoadingBinding(loadingContainer, loadingContainer, loadMoreLabel,
                    loadingProgressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
