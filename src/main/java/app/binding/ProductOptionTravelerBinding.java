/*
 * Wraps the layout_product_option_traveler layout and exposes its four text views: currency,
 * price, subline and traveler. inflate builds the view tree and hands it to bind. bind finds each
 * child by ID in a fixed order. It either returns a binding holding all four or throws, naming the
 * first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.sbb.mobile.android.vnext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProductOptionTravelerBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView currency;

    @NonNull
    public final TextView price;

    @NonNull
    public final TextView subline;

    @NonNull
    public final TextView traveler;

    private ProductOptionTravelerBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView currency,
            @NonNull TextView price,
            @NonNull TextView subline,
            @NonNull TextView traveler) {
        this.rootView = rootView;
        this.currency = currency;
        this.price = price;
        this.subline = subline;
        this.traveler = traveler;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProductOptionTravelerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so inflate never attaches the view itself. When attachToParent is true the
        // view is added below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_product_option_traveler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductOptionTravelerBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block with id still set to the ID it was
        // looking for, so the code after the block can name it.
        missingId: {
            id = R.id.currency;
            TextView currency = ViewBindings.findChildViewById(rootView, id);
            if (currency == null) {
                break missingId;
            }

            id = R.id.price;
            TextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = R.id.subline;
            TextView subline = ViewBindings.findChildViewById(rootView, id);
            if (subline == null) {
                break missingId;
            }

            id = R.id.traveler;
            TextView traveler = ViewBindings.findChildViewById(rootView, id);
            if (traveler == null) {
                break missingId;
            }

            // Only reached when all four lookups succeeded. The root must be a ConstraintLayout or
            // the cast throws.
            return new ProductOptionTravelerBinding((ConstraintLayout) rootView, currency, price,
                    subline, traveler);
        }
        // getResourceName turns the numeric ID into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
