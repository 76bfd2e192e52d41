/*
 * Frequent station record with id, name and URL, copied field for field by the converter.
 */
package com.cyletec.profile.api.data;

public class FrequentStation {

    public String stationId;
    public String stationName;
    public String stationURL;
}
