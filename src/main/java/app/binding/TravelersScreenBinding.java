/*
 * Binds a travelers screen with a FrameLayout root to its apply button, a content frame, an empty
 * state with its own add button, an error view, a loading view and the travelers RecyclerView.
 * bind looks up the seven children in a fixed order and stops at the first absent one, throwing a
 * NullPointerException carrying that id's resource name. All of them are required, so a layout
 * that omits the empty, error or loading view cannot be bound even if it never shows that state.
 * The constructor takes its arguments in lookup order, which differs from the field order.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import com.google.android.material.button.MaterialButton;

public final class TravelersScreenBinding implements ViewBinding {
    @NonNull
    public final MaterialButton addTravelerButton;

    /**
     * Empty-state container; the separate addTravelerButton field comes from the
     * emptyStateAddTravelerButton id.
     */
    @NonNull
    public final LinearLayout emptyView;

    @NonNull
    public final ErrorView errorView;

    @NonNull
    public final SbbLoadingView loadingView;

    /**
     * Returned by getRoot; set from the view passed to bind after the FrameLayout cast.
     */
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final MaterialButton applyButton;

    @NonNull
    public final RecyclerView travelersRecycler;

    /**
     * Arguments follow bind's lookup order, with applyButton and content first. applyButton and
     * addTravelerButton share the MaterialButton type, so passing them swapped would still
     * compile; the order here must match the call in bind.
     */
    private TravelersScreenBinding(@NonNull final FrameLayout rootView,
                                   @NonNull final MaterialButton applyButton,
                                   @NonNull final FrameLayout content,
                                   @NonNull final MaterialButton addTravelerButton,
                                   @NonNull final LinearLayout emptyView, @NonNull final ErrorView errorView,
                                   @NonNull final SbbLoadingView loadingView,
                                   @NonNull final RecyclerView travelersRecycler) {
        this.content = content;
        this.rootView = rootView;
        this.addTravelerButton = addTravelerButton;
        this.emptyView = emptyView;
        this.errorView = errorView;
        this.loadingView = loadingView;
        this.travelersRecycler = travelersRecycler;
        this.applyButton = applyButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TravelersScreenBinding bind(@NonNull final View rootView) {
        int id;
        missingId:
        {

            // Each step assigns id before the lookup, so a break leaves the failing id for the
            // message below.
            id = R.id.applyButton;
            MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
            if (applyButton == null) {
                break missingId;
            }

            // Resolved through ch.sbb.spc.R, so the layout must use that library's content id
            // rather than the app's.
            id = ch.sbb.spc.R.id.content;
            FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.emptyStateAddTravelerButton;
            MaterialButton addTravelerButton = ViewBindings.findChildViewById(rootView, id);
            if (addTravelerButton == null) {
                break missingId;
            }

            id = R.id.emptyView;
            LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.errorView;
            ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.loadingView;
            SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.travelersRecyclerView;
            RecyclerView travelersRecycler = ViewBindings.findChildViewById(rootView, id);
            if (travelersRecycler == null) {
                break missingId;
            }

            // The FrameLayout cast runs only after all seven lookups succeed.
            return new TravelersScreenBinding((FrameLayout) rootView, applyButton, content, addTravelerButton,
                    emptyView, errorView, loadingView, travelersRecycler);
        }
        // Example: with the list view missing, the first six lookups pass and id is
        // R.id.travelersRecyclerView here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
