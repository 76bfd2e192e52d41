/*
 * Carries one transit connection: planned and actual times and platforms, the transport ID, the
 * mode, the two stations and a bookmark ID. Gson reads and writes this type through
 * TransitInfoJsonAdapter rather than by reflecting over its fields, so a new field is serialized
 * only if that adapter handles it. Every value comes from the single constructor and is only read
 * afterward.
 */
package com.cyletec.model.domain.sidekick;

import com.cyletec.model.domain.ModeOfTransport;
import com.cyletec.model.jsonadapters.TransitInfoJsonAdapter;
import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(TransitInfoJsonAdapter.class)
public class TransitInfo {

    private final String sourceId;
    /**
     * Actual and planned values are kept side by side, and no delay is computed here. Any
     * difference, such as actual minus planned departure, is left to callers.
     */
    private final long actualDepartureTimestamp;
    private final long plannedDepartureTimestamp;
    private final long actualArrivalTimestamp;
    private final long plannedArrivalTimestamp;
    /**
     * Planned and actual platforms are stored separately and may differ; nothing here checks how
     * they relate.
     */
    private final String plannedPlatform;
    private final String actualPlatform;
    private final String transportId;
    private final ModeOfTransport modeOfTransport;
    /**
     * These two stations are the only non-final fields, yet nothing in this class reassigns them
     * after construction.
     */
    private Poi departureStation;
    private Poi arrivalStation;
    private final String bookmarkId;

    public TransitInfo(String sourceId,
                       long actualDepartureTimestamp,
                       long plannedDepartureTimestamp,
                       long actualArrivalTimestamp,
                       long plannedArrivalTimestamp,
                       String plannedPlatform,
                       String actualPlatform,
                       String transportId,
                       ModeOfTransport modeOfTransport,
                       Poi departureStation,
                       Poi arrivalStation,
                       String bookmarkId
    ) {
        this.sourceId = sourceId;
        this.actualDepartureTimestamp = actualDepartureTimestamp;
        this.plannedDepartureTimestamp = plannedDepartureTimestamp;
        this.actualArrivalTimestamp = actualArrivalTimestamp;
        this.plannedArrivalTimestamp = plannedArrivalTimestamp;
        this.plannedPlatform = plannedPlatform;
        this.actualPlatform = actualPlatform;
        this.transportId = transportId;
        this.modeOfTransport = modeOfTransport;
        this.departureStation = departureStation;
        this.arrivalStation = arrivalStation;
        this.bookmarkId = bookmarkId;
    }

    public long getActualArrivalTimestamp() {
        return this.actualArrivalTimestamp;
    }

    public long getActualDepartureTimestamp() {
        return this.actualDepartureTimestamp;
    }

    public String getActualPlatform() {
        return this.actualPlatform;
    }

    public Poi getArrivalStation() {
        return this.arrivalStation;
    }

    public String getBookmarkId() {
        return this.bookmarkId;
    }

    public Poi getDepartureStation() {
        return this.departureStation;
    }

    public ModeOfTransport getModeOfTransport() {
        return this.modeOfTransport;
    }

    public long getPlannedArrivalTimestamp() {
        return this.plannedArrivalTimestamp;
    }

    public long getPlannedDepartureTimestamp() {
        return this.plannedDepartureTimestamp;
    }

    public String getPlannedPlatform() {
        return this.plannedPlatform;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public String getTransportId() {
        return this.transportId;
    }
}
