/*
 * Holds typed references to the nine child views of a connection list screen rooted in a
 * ConstraintLayout, all resolved once from a view that is already inflated. bind looks up each id
 * in a fixed order and stops at the first one that is absent, reporting that id's resource name in
 * a NullPointerException. Only when every lookup succeeds does it call the private constructor.
 * Callers then reach the views through the public final fields and the root through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.CommuteHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

import com.google.android.material.button.MaterialButton;

public final class ConnectionListBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView connectionRecyclerView;

    public final FrameLayout contentLayout;

    public final ErrorView errorView;

    public final CommuteHeaderView header;

    public final SbbLoadingView screenLoadingView;

    public final MaterialButton showAllConnectionsButton;

    public final SbbToolbar toolbar;

    public final Space underlapDalveDor;

    public final Space underlapToolbarSpace;

    private ConnectionListBinding(ConstraintLayout rootView,
            RecyclerView connectionRecyclerView, FrameLayout contentLayout,
            ErrorView errorView, CommuteHeaderView header,
            SbbLoadingView screenLoadingView,
            MaterialButton showAllConnectionsButton, SbbToolbar toolbar,
            Space underlapDalveDor, Space underlapToolbarSpace) {
        this.rootView = rootView;
        this.connectionRecyclerView = connectionRecyclerView;
        this.contentLayout = contentLayout;
        this.errorView = errorView;
        this.header = header;
        this.screenLoadingView = screenLoadingView;
        this.showAllConnectionsButton = showAllConnectionsButton;
        this.toolbar = toolbar;
        this.underlapDalveDor = underlapDalveDor;
        this.underlapToolbarSpace = underlapToolbarSpace;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConnectionListBinding bind(View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        missingId: {
            // Each step writes id before it searches, so when a lookup fails id still holds the id
            // that failed. For example, if the recycler view and the content layout are found but
            // errorView is missing, the exception names the errorView resource.
            id = ch.sbb.mobile.android.vnext.R.id.connectionRecyclerView;
            RecyclerView connectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (connectionRecyclerView == null) {
                break missingId;
            }

            // The content frame is found by the platform id android.R.id.content, not by an app
            // id. findChildViewById searches only below the root, so this view must be a
            // descendant and cannot be the root itself.
            id = android.R.id.content;
            FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.errorView;
            ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.header;
            CommuteHeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.screenLoadingView;
            SbbLoadingView screenLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (screenLoadingView == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.showAllConnectionsButton;
            MaterialButton showAllConnectionsButton = ViewBindings.findChildViewById(rootView, id);
            if (showAllConnectionsButton == null) {
                break missingId;
            }

            // The toolbar id comes from the ch.ubique.sbb.lib resource class, while the other app
            // ids here come from the vnext one; both must resolve to views in this layout.
            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.underlapDalveDor;
            Space underlapDalveDor = ViewBindings.findChildViewById(rootView, id);
            if (underlapDalveDor == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.underlapToolbarSpace;
            Space underlapToolbarSpace = ViewBindings.findChildViewById(rootView, id);
            if (underlapToolbarSpace == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only here, so a root of another type fails with
            // ClassCastException, and only after all nine lookups have succeeded.
            return new ConnectionListBinding((ConstraintLayout) rootView, connectionRecyclerView,
                    contentLayout, errorView, header, screenLoadingView, showAllConnectionsButton,
                    toolbar, underlapDalveDor, underlapToolbarSpace);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message;
        // the exception is a NullPointerException even though the cause is a layout that lacks the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
