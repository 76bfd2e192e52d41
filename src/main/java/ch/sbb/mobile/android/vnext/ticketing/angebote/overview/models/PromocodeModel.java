/*
 * List row model holding an optional promocode string, with copy giving a separate instance.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import ch.sbb.mobile.android.vnext.ticketing.shared.items.ListItem;

public class PromocodeModel implements ListItem {

    private String mPromocode;

    @Override
    public ListItem.ItemType getItemType() {
        return ListItem.ItemType.PROMOCODE;
    }

    public String getPromocode() {
        return mPromocode;
    }

    public void setPromocode(String promocode) {
        this.mPromocode = promocode;
    }

    /**
     * Makes a new model with the same promocode reference; Strings are immutable, so a later
     * setPromocode on one leaves the other unchanged.
     */
    public PromocodeModel copy() {
        PromocodeModel model = new PromocodeModel();
        model.mPromocode = mPromocode;
        return model;
    }
}
