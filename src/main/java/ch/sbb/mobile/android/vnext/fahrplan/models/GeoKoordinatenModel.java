/*
 * Holds a latitude and a longitude as BigInteger whole numbers with plain getters and setters;
 * both stay null until set.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import java.math.BigInteger;

public class GeoKoordinatenModel {
    private BigInteger latitude;
    private BigInteger longitude;


    public BigInteger getLatitude() {
        return latitude;
    }

    public BigInteger getLongitude() {
        return longitude;
    }

    public void setLatitude( BigInteger latitude ) {
        this.latitude = latitude;
    }

    public void setLongitude( BigInteger longitude ) {
        this.longitude = longitude;
    }
}
