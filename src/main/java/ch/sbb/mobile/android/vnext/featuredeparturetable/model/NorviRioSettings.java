package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import java.util.List;

/**
 * Holds the user's departure boards and whether the location based board is switched on; the board
 * list may be null.
 */
public class NorviRioSettings {

    private List<NorviRioModel> mDepartureTables;

    public NorviRioSettings() {
    }

    public List<NorviRioModel> getDepartureTables() {
        return mDepartureTables;
    }

    public void setDepartureTables(List<NorviRioModel> departureTablesEntity) {
        mDepartureTables = departureTablesEntity;
    }

    public boolean isLocationEnabledSetting() {
        return mLocationEnabledSetting;
    }

    public void setLocationEnabledSetting(boolean locationEnabledSetting) {
        mLocationEnabledSetting = locationEnabledSetting;
    }

    private boolean mLocationEnabledSetting;



}
