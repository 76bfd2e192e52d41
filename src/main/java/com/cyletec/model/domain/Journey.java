package com.cyletec.model.domain;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyletec.model.jsonadapters.TransportTypeJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a simple, logged Journey of Legs.
 */
@Keep
public class Journey {

    /**
     * This is the default status, kept when JSON omits "status"; the constructor always overwrites
     * it.
     */
    private static final String TIMELINE_ITEM_UNCONFIRMED = "unconfirmed";

    /**
     * This list is final and always non-null, and it is returned directly, so callers share and
     * can mutate it.
     */
    @SerializedName(value = "legs", alternate = "cardLeg")
    private final List<Leg> legs = new ArrayList<>();
    /**
     * Legacy time in seconds; when present it overrides startTime in getStartTime.
     */
    @SuppressWarnings("unused") // used by GSON
    @SerializedName("departureTime")
    @Deprecated
    private Long departureTimeSeconds = null;
    @SerializedName("endTime")
    private final long endTime;
    /**
     * Legacy time in seconds; when present it overrides endTime in getEndTime.
     */
    @SerializedName("arrivalTime")
    @Deprecated
    private Long arrivalTimeSeconds = null;
    @SerializedName("startTime")
    private final long startTime;
    @SuppressWarnings("unused") // used by GSON
    @SerializedName("status")
    private String status = TIMELINE_ITEM_UNCONFIRMED;
    @SerializedName("sourceId")
    private final String sourceId;
    @SerializedName(value = "id", alternate = "motSegmentId")
    private final String id;
    @SerializedName("sourceName")
    private final String sourceName;
    /**
     * The four legacy coordinate fields are only used when the matching Location object is absent.
     */
    @SuppressWarnings("unused") // used by GSON
    @Nullable
    @Deprecated
    @SerializedName("departureLat")
    private Double departureLat = null;
    @SuppressWarnings("unused") // used by GSON
    @Nullable
    @Deprecated
    @SerializedName("departureLon")
    private Double departureLon = null;
    @SuppressWarnings("unused") // used by GSON
    @Nullable
    @Deprecated
    @SerializedName("arrivalLat")
    private Double arrivalLat = null;
    @SuppressWarnings("unused") // used by GSON
    @Nullable
    @Deprecated
    @SerializedName("arrivalLon")
    private Double arrivalLon = null;
    /**
     * Both alternate keys also route through TransportTypeJsonAdapter.
     */
    @SerializedName(value = "transportType", alternate = {"mot", "transport"})
    @JsonAdapter(TransportTypeJsonAdapter.class)
    @Nullable
    private final String transportType;
    @SerializedName(value = "departure", alternate = "startLocation")
    @Nullable
    private final Location departure;
    @SerializedName(value = "arrival", alternate = "endLocation")
    @Nullable
    private final Location arrival;
    @SerializedName("sensingTimelineId")
    private long sensingTimelineId;

    /**
     * The legs list is copied into the internal list; a null list leaves it empty rather than
     * null.
     */
    public Journey(@NonNull final String id,
                   @NonNull final String sourceId,
                   @Nullable final List<Leg> legs,
                   final long startTime,
                   @NonNull final String status,
                   @NonNull final String sourceName,
                   @NonNull final Location departure,
                   @NonNull final Location arrival,
                   final long endTime,
                   @Nullable final String transportType,
                   final long sensingTimelineId) {
        this.id = id;
        this.sourceId = sourceId;
        if (legs != null) {
            this.legs.addAll(legs);
        }
        this.startTime = startTime;
        this.status = status;
        this.sourceName = sourceName;
        this.departure = departure;
        this.arrival = arrival;
        this.endTime = endTime;
        this.transportType = transportType;
        this.sensingTimelineId = sensingTimelineId;
    }

    /**
     * @return the arrival location, built from the legacy arrival coordinates if no arrival
     * location is set
     */
    @Nullable
    public Location getArrival() {
        // A fallback Location is only built when both legacy coordinates are non-null, and it
        // carries no tag or venue.
        return arrival == null && arrivalLat != null && arrivalLon != null
                ? new Location(arrivalLat, arrivalLon, null, null)
                : arrival;
    }

    /**
     * @return the departure location, built from the legacy departure coordinates if no
     * departure location is set
     */
    @Nullable
    public Location getDeparture() {
        // A new Location is created on each call, so two calls do not return the same instance.
        return departure == null && departureLat != null && departureLon != null
                ? new Location(departureLat, departureLon, null, null)
                : departure;
    }

    /**
     * @return end time of the journey in ms, taken from the legacy arrival time in seconds if set
     */
    public long getEndTime() {
        // Seconds are converted to ms, so 1700000000 becomes 1700000000000; the long
        // multiplication does not overflow for realistic epochs.
        return arrivalTimeSeconds == null ? endTime : arrivalTimeSeconds * 1000;
    }

    /**
     * @return the id of the journey
     */
    @NonNull
    public String getId() {
        return id;
    }

    /**
     * @return list of the legs of the journey
     */
    @NonNull
    public List<Leg> getLegs() {
        return legs;
    }

    /**
     * @return the timeline id
     */
    public long getSensingTimelineId() {
        return sensingTimelineId;
    }

    /**
     * @return the source id of the journey
     */
    @NonNull
    public String getSourceId() {
        return sourceId;
    }

    /**
     * @return the source name of the journey
     */
    @Nullable
    public String getSourceName() {
        // Marked Nullable even though the constructor asks for NonNull, because JSON may omit
        // sourceName.
        return sourceName;
    }

    /**
     * @return start time of the first leg of the journey
     */
    public long getStartTime() {
        // As in getEndTime, legacy seconds take precedence over startTime, for example 60 becomes
        // 60000 ms.
        return departureTimeSeconds == null ? startTime : departureTimeSeconds * 1000;
    }

    /**
     * @return the status of the journey
     */
    @Deprecated
    @Nullable
    public String getStatus() {
        return status;
    }

    /**
     * @return means of transportation of the journey
     */
    @Nullable
    public String getTransportType() {
        return transportType;
    }
}
