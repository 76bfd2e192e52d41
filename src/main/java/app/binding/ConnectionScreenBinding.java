/*
 * Binds an inflated screen whose ConstraintLayout root holds a buy button, an error view, a list,
 * a content frame, a header, a loading view, a swipe-refresh container, a toolbar and a spacer, so
 * callers reach each child through a final field instead of repeated id lookups. The static bind
 * method is the only way to get an instance. It resolves every child id in a fixed order and hands
 * the results to the private constructor, or it throws on the first view it cannot find. getRoot
 * returns the same root that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConnectionScreenBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns the narrower ConstraintLayout
     * type that the ViewBinding contract allows.
     */
    private final ConstraintLayout rootView;
    public final MaterialButton connectionBuyTicket;
    public final ErrorView connectionErrorView;
    public final RecyclerView connectionRecyclerView;
    /**
     * Looked up with the platform android.R.id.content id rather than an app-defined id.
     */
    public final FrameLayout contentFrame;
    public final ConnectionHeaderView header;
    public final SbbLoadingView screenLoadingView;
    public final SbbSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Resolved with an id from a library R class, not from this module's R.
     */
    public final SbbToolbar toolbar;
    public final Space underlapToolbarSpace;

    private ConnectionScreenBinding(ConstraintLayout rootView,
            MaterialButton connectionBuyTicket, ErrorView connectionErrorView,
            RecyclerView connectionRecyclerView, FrameLayout contentFrame,
            ConnectionHeaderView header, SbbLoadingView screenLoadingView,
            SbbSwipeRefreshLayout swipeRefreshLayout, SbbToolbar toolbar,
            Space underlapToolbarSpace) {
        this.rootView = rootView;
        this.connectionBuyTicket = connectionBuyTicket;
        this.connectionErrorView = connectionErrorView;
        this.connectionRecyclerView = connectionRecyclerView;
        this.contentFrame = contentFrame;
        this.header = header;
        this.screenLoadingView = screenLoadingView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
        this.underlapToolbarSpace = underlapToolbarSpace;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConnectionScreenBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block to the throw below and skips the
        // return; id still holds the id that failed, so the message names the first view not found
        // in this order.
        missingId: {
            id = R.id.connectionBuyTicket;
            // findChildViewById returns null when no view with the id is found under rootView; a
            // view found with the id but of another class fails the cast with ClassCastException
            // instead of reaching the NullPointerException below.
            MaterialButton connectionBuyTicket = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (connectionBuyTicket == null) break missingId;

            id = R.id.connectionErrorView;
            ErrorView connectionErrorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
            if (connectionErrorView == null) break missingId;

            id = R.id.connectionRecyclerView;
            RecyclerView connectionRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (connectionRecyclerView == null) break missingId;

            id = android.R.id.content;
            FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) break missingId;

            id = R.id.header;
            ConnectionHeaderView header = (ConnectionHeaderView) ViewBindings.findChildViewById(rootView, id);
            if (header == null) break missingId;

            id = R.id.screenLoadingView;
            SbbLoadingView screenLoadingView = (SbbLoadingView) ViewBindings.findChildViewById(rootView, id);
            if (screenLoadingView == null) break missingId;

            id = R.id.swipeRefreshLayout;
            SbbSwipeRefreshLayout swipeRefreshLayout = (SbbSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) break missingId;

            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = (SbbToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;

            id = R.id.underlapToolbarSpace;
            Space underlapToolbarSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (underlapToolbarSpace == null) break missingId;

            // The root cast also throws ClassCastException when the passed root is not a
            // ConstraintLayout, even if every child was found.
            return new ConnectionScreenBinding((ConstraintLayout) rootView, connectionBuyTicket, connectionErrorView,
                    connectionRecyclerView, contentFrame, header, screenLoadingView, swipeRefreshLayout, toolbar,
                    underlapToolbarSpace);
        }
        // Turns the numeric id into its resource name so the message reads as a layout id; for
        // example, if both header and toolbar are absent, header is checked first and is the one
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
