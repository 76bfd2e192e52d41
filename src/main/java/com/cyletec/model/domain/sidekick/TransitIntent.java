/*
 * Describes a planned trip and implements Fact. It holds departure, arrival and optional via
 * points, their timestamps and timezones, an optional route, a restricted-ticket flag and a list
 * of transit segments. In code, instances come only from the nested Builder, because the
 * constructor is private. The Builder requires a departure time and either segments or a source
 * name. Gson fixes the JSON keys through SerializedName, while basis is transient and must be set
 * through setBasis.
 */
package com.cyletec.model.domain.sidekick;

import com.cyletec.model.domain.Basis;
import com.cyletec.model.domain.Coordinate;
import com.cyletec.model.domain.Fact;
import com.cyletec.model.domain.ModeOfTransport;
import com.cyletec.model.jsonadapters.ModeOfTransportJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TransitIntent implements Fact {

    @SerializedName("intentOrigin")
    private final String intentOrigin;
    @SerializedName("sourceId")
    private final String sourceId;
    @SerializedName("sourceName")
    private final String sourceName;
    /**
     * The JSON key transitType differs from the field name, and ModeOfTransportJsonAdapter
     * converts its value; the getter is named getTransitType to match the key.
     */
    @JsonAdapter(ModeOfTransportJsonAdapter.class)
    @SerializedName("transitType")
    private final ModeOfTransport modeOfTransport;

    @SerializedName("departurePoi")
    private final Poi departurePoi;
    @SerializedName("arrivalPoi")
    private final Poi arrivalPoi;

    @SerializedName("viaPoi")
    private final Poi viaPoi;

    @SerializedName("departureTimestamp")
    private final long departureTimestamp;

    @SerializedName("departureTimezone")
    private final String departureTimezone;

    /**
     * Boxed, so an unknown arrival can stay null. In contrast, departureTimestamp is a primitive
     * and always holds a value.
     */
    @SerializedName("arrivalTimestamp")
    private final Long arrivalTimestamp;

    @SerializedName("arrivalTimezone")
    private final String arrivalTimezone;

    @SerializedName("route")
    private final List<Coordinate> route;

    @SerializedName("ticket")
    private final Ticket ticket;
    @SerializedName("transitSegments")
    private final List<TransitSegment> transitSegments;
    /**
     * Transient, so Gson neither writes nor reads it. The constructor never sets it, so it stays
     * null until setBasis is called.
     */
    private transient Basis basis;

    /**
     * Creates a new TransitIntent.
     *
     * @param intentOrigin      the origin of the TransitIntent
     * @param sourceId          the sourceId of the TransitIntent
     * @param sourceName        the name of the TransitIntent source
     * @param modeOfTransport   the mode of transport
     * @param departurePoi      the POI from which to depart
     * @param arrivalPoi        the POI to arrive to (may be null)
     * @param viaPoi            the POI via which to travel (may be null)
     * @param departureTimestamp timestamp indicating when to depart
     * @param departureTimezone  the departure timezone
     * @param arrivalTimestamp  timestamp indicating when to arrive (may be null)
     * @param arrivalTimezone  the arrival timezone (may be null)
     * @param route             the route
     * @param restrictedTicket  if ticket is restricted
     * @param transitSegments    transit segments (legs) of the travel
     */
    private TransitIntent(String intentOrigin,
                          String sourceId,
                          String sourceName,
                          ModeOfTransport modeOfTransport,
                          Poi departurePoi,
                          Poi arrivalPoi,
                          Poi viaPoi,
                          long departureTimestamp,
                          String departureTimezone,
                          Long arrivalTimestamp,
                          String arrivalTimezone,
                          List<Coordinate> route,
                          boolean restrictedTicket,
                          List<TransitSegment> transitSegments) {
        this.intentOrigin = intentOrigin;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.modeOfTransport = modeOfTransport;
        this.departurePoi = departurePoi;
        this.arrivalPoi = arrivalPoi;
        this.viaPoi = viaPoi;
        this.departureTimestamp = departureTimestamp;
        this.departureTimezone = departureTimezone;
        this.arrivalTimestamp = arrivalTimestamp;
        this.arrivalTimezone = arrivalTimezone;
        this.route = route;
        // The boolean is wrapped in a Ticket, so the JSON carries it as ticket.restrictedTicket
        // rather than as a top-level flag.
        this.ticket = new Ticket(restrictedTicket);
        this.transitSegments = transitSegments;
    }

    public Poi getArrivalPoi() {
        return this.arrivalPoi;
    }

    /**
     * May return null when no arrival was set; unboxing that null into a long throws
     * NullPointerException.
     */
    public Long getArrivalTimestamp() {
        return this.arrivalTimestamp;
    }

    public String getArrivalTimezone() {
        return this.arrivalTimezone;
    }

    @Override
    public Basis getBasis() {
        return basis;
    }

    public Poi getDeparturePoi() {
        return this.departurePoi;
    }

    public long getDepartureTimestamp() {
        return this.departureTimestamp;
    }

    public String getDepartureTimezone() {
        return this.departureTimezone;
    }

    public String getIntentOrigin() {
        return this.intentOrigin;
    }

    public List<Coordinate> getRoute() {
        return this.route;
    }

    /**
     * Returns the Builder's own segments list by reference, so a later withSegments call on that
     * same Builder changes what this method returns.
     */
    public List<TransitSegment> getSegments() {
        return this.transitSegments;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public ModeOfTransport getTransitType() {
        return this.modeOfTransport;
    }

    public Poi getViaPoi() {
        return this.viaPoi;
    }

    public boolean isRestrictedTicket() {
        // Gson fills this class without running its private constructor, so ticket stays null when
        // the JSON has no ticket key. That null case counts as not restricted.
        if (ticket == null) return false;
        else return ticket.isRestricted();
    }

    @Override
    public void setBasis(Basis basis) {
        this.basis = basis;
    }

    public static class Builder {

        /**
         * Used as the default intentOrigin, so intents built without setIntentOrigin are marked
         * manual.
         */
        private static final String INTENT_ORIGIN_MANUAL = "manual";

        private String intentOrigin = INTENT_ORIGIN_MANUAL;
        private String sourceId = null;
        private String sourceName = null;
        private Poi departurePoi = null;
        private Poi arrivalPoi = null;
        private Poi viaPoi = null;
        private Long arrivalTimestamp = null;
        private String arrivalTimezone = null;
        /**
         * Boxed, so build can tell an unset departure time, which is null, from a set one.
         */
        private Long departureTimestamp = null;
        private String departureTimezone = null;
        private boolean restrictedTicket = false;

        /**
         * Starts empty and is never null. withSegments refills this same list rather than
         * replacing it.
         */
        private List<TransitSegment> segments = new ArrayList<>();

        public Builder() {
        }

        public Builder arriveTo(Poi poi, Long timestamp, String timezone) {
            arrivalPoi = poi;
            arrivalTimestamp = timestamp;
            arrivalTimezone = timezone;
            return this;
        }

        /**
         * Builds the {@link TransitIntent}.
         *
         * @return the built {@link TransitIntent}
         */
        public TransitIntent build() {
            if (departureTimestamp == null) {
                throw new IllegalArgumentException("departure time must be set");
            }
            // A build needs at least one segment or a source name. For example, calling
            // withSegments(null) and then build without setSourceName throws here.
            if (segments.isEmpty() && sourceName == null) {
                throw new IllegalArgumentException("sourceName is mandatory if there are no segments");
            }
            // Mode of transport and route are always passed as null here, so a built intent
            // returns null from getTransitType and getRoute.
            return new TransitIntent(intentOrigin,
                    sourceId,
                    sourceName,
                    null,
                    departurePoi,
                    arrivalPoi,
                    viaPoi,
                    departureTimestamp,
                    departureTimezone,
                    arrivalTimestamp,
                    arrivalTimezone,
                    null,
                    restrictedTicket,
                    segments);
        }

        /**
         * Takes a primitive long, so the departure time stored here is never null. This is the
         * only Builder method that satisfies build's departure check.
         */
        public Builder departFrom(Poi poi, long timestamp, String timezone) {
            departurePoi = poi;
            departureTimestamp = timestamp;
            departureTimezone = timezone;
            return this;
        }

        public Builder setIntentOrigin(String intentOrigin) {
            this.intentOrigin = intentOrigin;
            return this;
        }

        public Builder setSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder setSourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public Builder via(Poi poi) {
            viaPoi = poi;
            return this;
        }

        public Builder withRestrictedTicket(boolean restrictedTicket) {
            this.restrictedTicket = restrictedTicket;
            return this;
        }

        /**
         * Clears the Builder's list and then copies the given elements into it. A null argument
         * leaves zero segments, which brings the sourceName rule in build into effect.
         */
        public Builder withSegments(Collection<TransitSegment> segments) {
            this.segments.clear();
            if (segments != null) {
                this.segments.addAll(segments);
            }
            return this;
        }
    }
}
