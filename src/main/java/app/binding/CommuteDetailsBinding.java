/*
 * Gives typed access to eleven views under a ConstraintLayout root: a rounded container, a switch,
 * route day and summary views, a content frame, a finish button, a rounded header, a scroll view,
 * two spaces and a toolbar. Only bind is offered, so the caller must already have inflated the
 * view tree and pass its root in. bind either returns a holder whose fields are all non-null or
 * throws naming the first view it could not find. The holder keeps no other state and does no work
 * after construction.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

public final class CommuteDetailsBinding implements ViewBinding {
    /**
     * The root passed to bind, returned by getRoot typed as ConstraintLayout so callers need no
     * cast.
     */
    private final ConstraintLayout rootView;

    public final RoundFrameLayout commuteContainer;

    public final SbbSwitch commuteDisruptionsSwitch;

    public final TextView commutingRouteDays;

    public final ConnectionTitleLineView commutingRouteSummary;

    public final FrameLayout content;

    public final MaterialButton finishButton;

    public final RoundLinearLayout header;

    public final NestedScrollView scrollView;

    public final Space space;

    /**
     * Bound from the id space2, not from an id matching the field's name.
     */
    public final Space secondSpace;

    public final SbbToolbar toolbar;

    /**
     * Private, so instances come only from bind; the parameter order must match the argument order
     * in bind's constructor call.
     */
    private CommuteDetailsBinding(ConstraintLayout rootView,
            RoundFrameLayout commuteContainer, SbbSwitch commuteDisruptionsSwitch,
            TextView commutingRouteDays, ConnectionTitleLineView commutingRouteSummary,
            FrameLayout content, MaterialButton finishButton, RoundLinearLayout header,
            NestedScrollView scrollView, Space space, Space secondSpace, SbbToolbar toolbar) {
        this.rootView = rootView;
        this.commuteContainer = commuteContainer;
        this.commuteDisruptionsSwitch = commuteDisruptionsSwitch;
        this.commutingRouteDays = commutingRouteDays;
        this.commutingRouteSummary = commutingRouteSummary;
        this.content = content;
        this.finishButton = finishButton;
        this.header = header;
        this.scrollView = scrollView;
        this.space = space;
        this.secondSpace = secondSpace;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup runs only if every earlier one found its view, in the order container, switch,
     * days, summary, content, finish button, header, scroll view, space, space2, toolbar. When a
     * lookup returns null, the nesting falls through to the throw with id still set to that view's
     * id. For example, if the header is absent, the first six lookups succeed, id becomes
     * R.id.header, its lookup returns null, and the exception names the header; the scroll view,
     * both spaces and the toolbar are never searched.
     */
    public static CommuteDetailsBinding bind(View rootView) {
        int id = R.id.commuteContainer;
        RoundFrameLayout commuteContainer = ViewBindings.findChildViewById(rootView, id);
        if (commuteContainer != null) {
            id = R.id.commuteDisruptionsSwitch;
            SbbSwitch commuteDisruptionsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (commuteDisruptionsSwitch != null) {
                id = R.id.commutingRouteDays;
                TextView commutingRouteDays = ViewBindings.findChildViewById(rootView, id);
                if (commutingRouteDays != null) {
                    id = R.id.commutingRouteSummary;
                    ConnectionTitleLineView commutingRouteSummary = ViewBindings.findChildViewById(rootView, id);
                    if (commutingRouteSummary != null) {
                        // The content frame is found by the platform id android.R.id.content
                        // rather than an app id, and the view under it must be a FrameLayout or
                        // the assignment throws ClassCastException.
                        id = android.R.id.content;
                        FrameLayout content = ViewBindings.findChildViewById(rootView, id);
                        if (content != null) {
                            id = R.id.finishButton;
                            MaterialButton finishButton = ViewBindings.findChildViewById(rootView, id);
                            if (finishButton != null) {
                                id = R.id.header;
                                RoundLinearLayout header = ViewBindings.findChildViewById(rootView, id);
                                if (header != null) {
                                    // The scroll view's id comes from ch.sbb.spc.R and the
                                    // toolbar's from ch.ubique.sbb.lib.R; all of these resource
                                    // classes are searched in the same view tree.
                                    id = ch.sbb.spc.R.id.scrollView;
                                    NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                    if (scrollView != null) {
                                        id = R.id.space;
                                        Space space = ViewBindings.findChildViewById(rootView, id);
                                        if (space != null) {
                                            id = R.id.space2;
                                            Space secondSpace = ViewBindings.findChildViewById(rootView, id);
                                            if (secondSpace != null) {
                                                id = ch.ubique.sbb.lib.R.id.toolbar;
                                                SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                                if (toolbar != null) {
                                                    // The cast requires the root to be a
                                                    // ConstraintLayout; any other root type throws
                                                    // ClassCastException even after every child was
                                                    // found.
                                                    return new CommuteDetailsBinding((ConstraintLayout) rootView, commuteContainer, commuteDisruptionsSwitch, commutingRouteDays, commutingRouteSummary, content, finishButton, header, scrollView, space, secondSpace, toolbar);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failed id into its full resource name for the message; an id
        // with no resource name makes this call throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
