/*
 * Binds a layout whose only view is an ImageView. bind casts the given view and stores it as both
 * root and image. Both inflate overloads end in bind; the one-argument form passes no parent and
 * no attachment.
 */
package app.bindings.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.common.R;

public final class CreditCardIconBinding implements ViewBinding {
    @NonNull private final ImageView root;

    @NonNull public final ImageView image;

    private CreditCardIconBinding(@NonNull ImageView root, @NonNull ImageView image) {
        this.root = root;
        this.image = image;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return root;
    }

    @NonNull
    public static CreditCardIconBinding bind(@NonNull View rootView) {
        // An explicit check, so that a null view fails here with the message rootView rather than
        // later at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is done, so root and image are the same object; a view that is not an
        // ImageView throws ClassCastException here.
        ImageView view = (ImageView) rootView;
        return new CreditCardIconBinding(view, view);
    }

    @NonNull
    public static CreditCardIconBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is created without a parent, so no layout parameters come from a container and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreditCardIconBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_credit_card_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
