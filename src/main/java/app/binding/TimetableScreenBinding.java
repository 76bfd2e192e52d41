/*
 * Binds a timetable screen whose ConstraintLayout root holds ten required children, from
 * connectionErrorView and connectionRecyclerView to the toolbar and underlapToolbarSpace. bind
 * finds each one by id in field order and returns a binding only when all ten are present.
 * Otherwise it throws a NullPointerException naming the first id without a view. getRoot returns
 * the root that was bound.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.DarkenerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TimetableScreenBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ErrorView connectionErrorView;
    public final RecyclerView connectionRecyclerView;
    /**
     * Resolved with the platform android.R.id.content id and typed as ConstraintLayout, so the
     * view carrying that id must be one.
     */
    public final ConstraintLayout contentView;
    /**
     * The lookup below uses R.id.darken, not an id matching this field's name, so the layout id
     * and the field name must be changed separately.
     */
    public final DarkenerView darkener;
    /**
     * Declared as a plain FrameLayout, so the view with this id may be any FrameLayout or
     * subclass; the SbbLoadingView type used for the same field name in ConnectionScreenBinding is
     * not required here.
     */
    public final FrameLayout screenLoadingView;
    public final RoundTextView stickyHeader;
    public final Space stickyHeaderSpace;
    public final CylaTixView timetableCylaTixView;
    /**
     * Its id comes from a library R class, not from this module's R.
     */
    public final SbbToolbar toolbar;
    public final Space underlapToolbarSpace;

    private TimetableScreenBinding(ConstraintLayout rootView,
            ErrorView connectionErrorView,
            RecyclerView connectionRecyclerView,
            ConstraintLayout contentView, DarkenerView darkener,
            FrameLayout screenLoadingView, RoundTextView stickyHeader,
            Space stickyHeaderSpace, CylaTixView timetableCylaTixView,
            SbbToolbar toolbar, Space underlapToolbarSpace) {
        this.rootView = rootView;
        this.connectionErrorView = connectionErrorView;
        this.connectionRecyclerView = connectionRecyclerView;
        this.contentView = contentView;
        this.darkener = darkener;
        this.screenLoadingView = screenLoadingView;
        this.stickyHeader = stickyHeader;
        this.stickyHeaderSpace = stickyHeaderSpace;
        this.timetableCylaTixView = timetableCylaTixView;
        this.toolbar = toolbar;
        this.underlapToolbarSpace = underlapToolbarSpace;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TimetableScreenBinding bind(View rootView) {
        int id;
        // Each break jumps to the throw with id still set to the failed lookup; for example, if
        // darken and stickyHeader are both absent, the three lookups before darken succeed and
        // darken is reported.
        missingId: {
            id = R.id.connectionErrorView;
            // findChildViewById returns null when nothing under rootView has the id, which
            // triggers the break; a match of the wrong class throws ClassCastException at the cast
            // instead.
            ErrorView connectionErrorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
            if (connectionErrorView == null) break missingId;

            id = R.id.connectionRecyclerView;
            RecyclerView connectionRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (connectionRecyclerView == null) break missingId;

            id = android.R.id.content;
            ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) break missingId;

            id = R.id.darken;
            DarkenerView darkener = (DarkenerView) ViewBindings.findChildViewById(rootView, id);
            if (darkener == null) break missingId;

            id = R.id.screenLoadingView;
            // The cast succeeds for any FrameLayout subclass found under this id.
            FrameLayout screenLoadingView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (screenLoadingView == null) break missingId;

            id = R.id.stickyHeader;
            RoundTextView stickyHeader = (RoundTextView) ViewBindings.findChildViewById(rootView, id);
            if (stickyHeader == null) break missingId;

            id = R.id.stickyHeaderSpace;
            Space stickyHeaderSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (stickyHeaderSpace == null) break missingId;

            id = R.id.timetableCylaTixView;
            CylaTixView timetableCylaTixView = (CylaTixView) ViewBindings.findChildViewById(rootView, id);
            if (timetableCylaTixView == null) break missingId;

            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = (SbbToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;

            id = R.id.underlapToolbarSpace;
            Space underlapToolbarSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (underlapToolbarSpace == null) break missingId;

            // ClassCastException results here if the bound root is not a ConstraintLayout.
            return new TimetableScreenBinding((ConstraintLayout) rootView, connectionErrorView,
                    connectionRecyclerView, contentView, darkener, screenLoadingView, stickyHeader,
                    stickyHeaderSpace, timetableCylaTixView, toolbar, underlapToolbarSpace);
        }
        // The resource name of the failed id keeps the message readable, for example a name ending
        // in id/darken instead of the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
