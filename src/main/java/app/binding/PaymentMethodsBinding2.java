/*
 * Gives typed access to a ConstraintLayout screen with a toolbar, a profile header, a content
 * frame, a payment-method RecyclerView, loading, empty and error views, an add button and two
 * spacers. bind() looks up all ten children by id in field order and throws on the first one that
 * is absent, naming its resource. Only then is the root cast and the binding built, so each public
 * field is non-null. There is no inflate method, so callers pass an already inflated root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

import com.google.android.material.button.MaterialButton;

public final class PaymentMethodsBinding2 implements ViewBinding {
    private final ConstraintLayout rootView;

    public final MaterialButton addPaymentMethodButton;

    public final FrameLayout content;

    public final ErrorView emptyView;

    public final ErrorView errorView;

    public final ProfileHeaderView header;

    public final SbbLoadingView loadingView;

    public final RecyclerView paymentMethodList;

    public final Space space;

    public final Space space2;

    public final SbbToolbar toolbar;

    /**
     * Arguments arrive in the order bind() passes them. The two ErrorViews and the two Spaces can
     * be swapped without a compile error, so keep this order in step with the call at the end of
     * bind(), or emptyView and errorView get each other's layout view.
     */
    private PaymentMethodsBinding2(ConstraintLayout constraintLayout,
            MaterialButton materialButton, FrameLayout frameLayout, ErrorView errorView,
            ErrorView errorView2, ProfileHeaderView profileHeaderView,
            SbbLoadingView sbbLoadingView, RecyclerView recyclerView, Space space, Space space2,
            SbbToolbar sbbToolbar) {
        this.rootView = constraintLayout;
        this.addPaymentMethodButton = materialButton;
        this.content = frameLayout;
        this.emptyView = errorView;
        this.errorView = errorView2;
        this.header = profileHeaderView;
        this.loadingView = sbbLoadingView;
        this.paymentMethodList = recyclerView;
        this.space = space;
        this.space2 = space2;
        this.toolbar = sbbToolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each step stores its id before searching, so a break leaves id pointing at the first missing
     * view. For example, with both loadingView and toolbar absent, the message names loadingView
     * only, because the lookups stop there.
     */
    public static PaymentMethodsBinding2 bind(View rootView) {
        int id;
        missing_id: {
            id = R.id.addPaymentMethodButton;
            MaterialButton addPaymentMethodButton = ViewBindings.findChildViewById(rootView, id);
            if (addPaymentMethodButton == null) {
                break missing_id;
            }

            // The platform content id is searched for only inside rootView, so this resolves to
            // this layout's own FrameLayout with that id, not the window's content frame.
            id = android.R.id.content;
            FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missing_id;
            }

            id = R.id.emptyView;
            ErrorView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missing_id;
            }

            id = R.id.errorView;
            ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missing_id;
            }

            id = R.id.header;
            ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missing_id;
            }

            id = R.id.loadingView;
            SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missing_id;
            }

            id = R.id.paymentMethodList;
            RecyclerView paymentMethodList = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethodList == null) {
                break missing_id;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missing_id;
            }

            id = R.id.space2;
            Space space2 = ViewBindings.findChildViewById(rootView, id);
            if (space2 == null) {
                break missing_id;
            }

            // The toolbar id is taken from a different R class than the other lookups here, so the
            // layout's toolbar must carry that exact id.
            id = ch.ubique.sbb.lib.R.id.toolbar;
            SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missing_id;
            }

            // The cast is reached only after every lookup has succeeded, so a root that is not a
            // ConstraintLayout throws ClassCastException instead of the missing-view message.
            return new PaymentMethodsBinding2((ConstraintLayout) rootView, addPaymentMethodButton,
                    content, emptyView, errorView, header, loadingView, paymentMethodList, space,
                    space2, toolbar);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
