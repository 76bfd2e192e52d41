/*
 * Binds the payment-method header item, a layout made of one TextView that is both the root and
 * the text field. inflate() builds it from item_payment_method_selection_header and hands it to
 * bind(), which needs no id lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.R;

public final class PaymentMethodHeaderBinding2 implements ViewBinding {
    private final TextView rootView;

    public final TextView text;

    private PaymentMethodHeaderBinding2(TextView textView, TextView textView2) {
        this.rootView = textView;
        this.text = textView2;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static PaymentMethodHeaderBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_payment_method_selection_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PaymentMethodHeaderBinding2 bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Both constructor arguments are the same view, so text and getRoot() return one object; a
        // root that is not a TextView fails the cast.
        return new PaymentMethodHeaderBinding2((TextView) rootView, (TextView) rootView);
    }
}
