/*
 * Binds a layout that inflateInto merges straight into a caller's parent, then finds the header
 * text view among that parent's children. The parent itself becomes the binding's root, so there
 * is no separate root view for this layout.
 */
package app.bindings.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.R;

public final class CreditCardTypesBinding implements ViewBinding {
    @NonNull private final View root;

    @NonNull public final TextView header;

    private CreditCardTypesBinding(@NonNull View root, @NonNull TextView header) {
        this.root = root;
        this.header = header;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static CreditCardTypesBinding bind(@NonNull View rootView) {
        // The id is availableCreditCardsHeader while the field is header, so trace this view in
        // the layout by the id constant.
        int id = R.id.availableCreditCardsHeader;
        TextView header = ViewBindings.findChildViewById(rootView, id);
        if (header == null) {
            // getResourceName turns the numeric id into a package:type/entry string for the
            // exception message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new CreditCardTypesBinding(rootView, header);
    }

    @CheckResult
    @NonNull
    public static CreditCardTypesBinding inflateInto(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate with a non-null parent attaches the new views to parent. That
        // is why bind receives parent rather than the inflate result, and the header is searched
        // under it.
        inflater.inflate(R.layout.view_credit_card_types, parent);
        return bind(parent);
    }
}
