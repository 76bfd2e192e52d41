/*
 * List row model holding a selectable travel mode, which may be null, and a hide flag fixed at
 * construction.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import app.common.types.TravelMode;
import ch.sbb.mobile.android.vnext.ticketing.shared.items.ListItem;

public class FahrartToggleModel implements ListItem {

    /**
     * Final and set only by the constructors, with the no-arg one setting false.
     */
    private final boolean mHideTravelMode;
    private TravelMode mTravelMode;

    public FahrartToggleModel() {
        this.mHideTravelMode = false;
    }

    public FahrartToggleModel(boolean hideTravelMode) {
        this.mHideTravelMode = hideTravelMode;
    }

    @Override
    public ListItem.ItemType getItemType() {
        return ListItem.ItemType.FAHRART;
    }

    public TravelMode getFahrart() {
        return mTravelMode;
    }

    public boolean isHideTravelMode() {
        return mHideTravelMode;
    }

    /**
     * Accepts null, and the parcel wrapper restores null as null.
     */
    public void setFahrart(TravelMode travelMode) {
        this.mTravelMode = travelMode;
    }
}
