/*
 * Holds a latitude and a longitude as BigInteger values behind plain getters and setters; both
 * start null and nothing checks, scales or converts them.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.math.BigInteger;

public class GeoKoordinatenDto {

    private BigInteger latitude;
    private BigInteger longitude;

    public BigInteger getLatitude() {

        return this.latitude;
    }

    public BigInteger getLongitude() {

        return this.longitude;
    }

    public void setLatitude(BigInteger latitude) {

        this.latitude = latitude;
    }

    public void setLongitude(BigInteger longitude) {

        this.longitude = longitude;
    }

}
