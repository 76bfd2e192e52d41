/*
 * Plain mutable holder of the board list and the location-board flag, filled field by field after
 * the no-argument constructor, as DepartureTableSettings$$Parcelable.read does.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import java.util.List;

/**
 * Holds the user's departure boards and whether the location based board is switched on; the board
 * list may be null.
 */
public class DepartureTableSettings {

    private List<DepartureTableModel> mDepartureTables;

    public DepartureTableSettings() {
    }

    public List<DepartureTableModel> getDepartureTables() {
        return mDepartureTables;
    }

    /**
     * Keeps the given list reference without copying, so later changes to that list show through
     * here.
     */
    public void setDepartureTables(List<DepartureTableModel> departureTablesEntity) {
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
