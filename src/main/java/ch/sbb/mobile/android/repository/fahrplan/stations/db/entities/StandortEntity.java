/*
 * Mutable record of a location: an external id, a name, a type, an address, longitude and
 * latitude, a timestamp and a count. The getters and setters read and write the fields directly,
 * with no checks or conversion.
 */
package ch.sbb.mobile.android.repository.fahrplan.stations.db.entities;

public class StandortEntity {
    private String mExternalId;
    private String mName;
    private String mType;
    private String mAddress;
    /**
     * Coordinates are stored as long, not floating point, so any scaling of degrees must happen in
     * the code that sets and reads them.
     */
    private long mLongitude;
    private long mLatitude;
    private long mTimestamp;
    /**
     * Plain int with no bounds check; setCount stores whatever it is given.
     */
    private int mCount;

    {
        // These defaults equal Java's own field defaults, so an unset entity reads as coordinates
        // 0, 0 with count 0.
        mLongitude = 0L;
        mLatitude = 0L;
        mCount = 0;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getCount() {
        return mCount;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public long getLatitude() {
        return mLatitude;
    }

    public long getLongitude() {
        return mLongitude;
    }

    public String getName() {
        return mName;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getType() {
        return mType;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    public void setLatitude(long latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(long longitude) {
        mLongitude = longitude;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setType(String type) {
        mType = type;
    }
}
