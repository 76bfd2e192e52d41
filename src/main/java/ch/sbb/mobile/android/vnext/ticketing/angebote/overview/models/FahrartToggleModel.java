package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import ch.sbb.mobile.android.vnext.common.CommonTypes;
import ch.sbb.mobile.android.vnext.ticketing.shared.items.ListItem;

/**
 * Row model for the travel-mode toggle. The hide flag is fixed at construction, while the travel
 * mode can change later.
 */
public class FahrartToggleModel implements ListItem {

    private final boolean mHideTravelMode;
    private CommonTypes.TravelMode mTravelMode;

    /**
     * The default constructor shows the travel mode; mTravelMode starts as null.
     */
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

    /**
     * May return null until setFahrart is called.
     */
    public CommonTypes.TravelMode getFahrart() {
        return mTravelMode;
    }

    public boolean isHideTravelMode() {
        return mHideTravelMode;
    }

    public void setFahrart(CommonTypes.TravelMode travelMode) {
        this.mTravelMode = travelMode;
    }
}
