/*
 * Binds one offer row of item_ticket_options_choose_offer, a RoundConstraintLayout holding text
 * views and a radio button. inflate always inflates detached, attaches only on request, then calls
 * bind. bind looks up the four children by id and returns a binding with every field set, or
 * throws naming the missing view. Resource ids are written with the fully qualified R class
 * because that class is not imported here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

import com.google.android.material.radiobutton.MaterialRadioButton;

/**
 * Binds one selectable offer row made of its text fields and a radio button.
 */
public final class TicketOptionsOfferBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same view that was passed to bind.
     */
    private final RoundConstraintLayout rootView;

    public final TextView currency;

    public final TextView mainLine;

    public final MaterialRadioButton mainLineRadioButton;

    public final TextView price;

    /**
     * Private and reached only from bind, after all four lookups have found their views.
     */
    private TicketOptionsOfferBinding(RoundConstraintLayout rootView,
            TextView currency, TextView mainLine,
            MaterialRadioButton mainLineRadioButton, TextView price) {
        this.rootView = rootView;
        this.currency = currency;
        this.mainLine = mainLine;
        this.mainLineRadioButton = mainLineRadioButton;
        this.price = price;
    }

    @Override
    public RoundConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The inflated layout is never attached by the inflater itself; addView is called only when
     * asked, so a null parent is allowed only when attachToParent is false.
     */
    public static TicketOptionsOfferBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ch.sbb.mobile.android.vnext.R.layout.item_ticket_options_choose_offer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The four lookups run in this order, and the first missing id is the one reported in the
     * error.
     */
    public static TicketOptionsOfferBinding bind(View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        missingId: {
            // currency comes first, so a layout missing both currency and price reports currency.
            // price, checked last, is named only when the other three exist.
            id = ch.sbb.mobile.android.vnext.R.id.currency;
            TextView currency = ViewBindings.findChildViewById(rootView, id);
            if (currency == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.mainLine;
            TextView mainLine = ViewBindings.findChildViewById(rootView, id);
            if (mainLine == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.mainLineRadioButton;
            // The result is assigned to MaterialRadioButton, so a view of another class under this
            // id throws ClassCastException instead of breaking out of the block.
            MaterialRadioButton mainLineRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (mainLineRadioButton == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.price;
            TextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            // The root is cast unchecked to RoundConstraintLayout.
            return new TicketOptionsOfferBinding((RoundConstraintLayout) rootView, currency,
                    mainLine, mainLineRadioButton, price);
        }
        // Reached with id holding the failed lookup. getResourceName converts it to a name like
        // package:id/mainLine, which is appended to the message of the NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
