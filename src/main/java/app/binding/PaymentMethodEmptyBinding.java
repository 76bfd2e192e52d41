/*
 * Wraps the item_payment_method_empty layout, whose root is a RoundFrameLayout. No child views are
 * looked up, so getRoot is all the binding offers.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

import androidx.viewbinding.ViewBinding;

public final class PaymentMethodEmptyBinding implements ViewBinding {

    @NonNull
    private final RoundFrameLayout rootView;

    private PaymentMethodEmptyBinding(@NonNull RoundFrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RoundFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentMethodEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view by hand below, so passing true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_payment_method_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentMethodEmptyBinding bind(@NonNull View rootView) {
        // Gives an explicit message when rootView is null, despite the annotation.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the root is not a RoundFrameLayout.
        return new PaymentMethodEmptyBinding((RoundFrameLayout) rootView);
    }
}
