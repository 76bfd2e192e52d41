/*
 * Abstract pairing of a station name with the instant it applies to, used by JourneyInvoiceItem
 * for its start and end; Gson conversion goes through the adapter from typeAdapter.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.annotations.SerializedName;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class TemporalStation {

    public static TypeAdapter<TemporalStation> typeAdapter(Gson gson) {
        return new TemporalStationImpl.TemporalStationTypeAdapter(gson);
    }

    @SerializedName("at")    public abstract Instant at();
    @SerializedName("stationName")    public abstract String stationName();

}
