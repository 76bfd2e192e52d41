/*
 * Binds a FrameLayout root that holds a loading view and a payment methods view. bind looks up
 * loadingView and then paymentMethods, and builds the binding only when both exist; otherwise it
 * throws a NullPointerException that names the first id not found.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.PaymentMethodsView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingPaymentMethodsBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final SbbLoadingView loadingView;
    public final PaymentMethodsView paymentMethods;

    private LoadingPaymentMethodsBinding(FrameLayout rootView, SbbLoadingView loadingView,
            PaymentMethodsView paymentMethods) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.paymentMethods = paymentMethods;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LoadingPaymentMethodsBinding bind(View rootView) {
        int id;
        // A break leaves this block with id set to the lookup that failed, so the throw below
        // reports that id; with neither view present it reports loadingView.
        missingId: {
            id = R.id.loadingView;
            SbbLoadingView loadingView = (SbbLoadingView) ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) break missingId;

            id = R.id.paymentMethods;
            PaymentMethodsView paymentMethods = (PaymentMethodsView) ViewBindings.findChildViewById(rootView, id);
            if (paymentMethods == null) break missingId;

            // Casting the root throws ClassCastException if the root is not a FrameLayout.
            return new LoadingPaymentMethodsBinding((FrameLayout) rootView, loadingView, paymentMethods);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
