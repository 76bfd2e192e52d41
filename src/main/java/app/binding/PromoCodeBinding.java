/*
 * Holds an apply button and a promo code input found under a ConstraintLayout root. bind looks
 * them up in that order and throws naming the first id it cannot find; otherwise it returns a
 * binding whose getRoot is the view it was given.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for the promo code view
 */
public final class PromoCodeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton apply;

    @NonNull
    public final SbbTextInputLayout promoCode;

    private PromoCodeBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull MaterialButton apply,
        @NonNull SbbTextInputLayout promoCode
    ) {
        this.rootView = rootView;
        this.apply = apply;
        this.promoCode = promoCode;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PromoCodeBinding bind(@NonNull View rootView) {
        // Keeps the id being tried outside the labeled block, so the error path after it can name
        // the view that was not found.
        int id;
        missingId:
        {
            id = R.id.apply;
            MaterialButton apply = ViewBindings.findChildViewById(rootView, id);
            if (apply == null) {
                break missingId;
            }

            id = R.id.promoCode;
            SbbTextInputLayout promoCode = ViewBindings.findChildViewById(rootView, id);
            if (promoCode == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout, or this cast throws ClassCastException even
            // though both children were found.
            return new PromoCodeBinding((ConstraintLayout) rootView, apply, promoCode);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
