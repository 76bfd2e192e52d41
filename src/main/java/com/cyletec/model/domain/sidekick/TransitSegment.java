package com.cyletec.model.domain.sidekick;

import com.cyletec.model.domain.ModeOfTransport;
import com.cyletec.model.jsonadapters.ModeOfTransportJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * One leg of a TransitIntent. Unlike the intent, both timestamps are required primitives.
 */
public class TransitSegment {

    @SerializedName("departurePoi")
    private final Poi departurePoi;
    @SerializedName("arrivalPoi")
    private final Poi arrivalPoi;

    @JsonAdapter(ModeOfTransportJsonAdapter.class)
    @SerializedName("transitType")
    private final ModeOfTransport modeOfTransport;
    @SerializedName("serviceName")
    private final String serviceName;
    @SerializedName("serviceType")
    private final String serviceType;
    @SerializedName("departureStop")
    private final String departureStop;
    @SerializedName("arrivalStop")
    private final String arrivalStop;

    @SerializedName("departureTimestamp")
    private final long departureTimestamp;

    @SerializedName("departureTimezone")
    private final String departureTimezone;

    /**
     * A primitive long, so a missing JSON value reads as 0 rather than null.
     */
    @SerializedName("arrivalTimestamp")
    private final long arrivalTimestamp;

    @SerializedName("arrivalTimezone")
    private final String arrivalTimezone;

    @SerializedName("ticket")
    private final Ticket ticket;

    /**
     * Creates a new TransitSegment (a leg of the travel).
     *
     * @param departurePoi      the POI from which to depart
     * @param arrivalPoi        the POI to arrive to
     * @param modeOfTransport   the mode of transport
     * @param serviceName       the name of the used service (vehicle)
     * @param serviceType       the type of the used service (vehicle)
     * @param departureStop     the stop from which to depart
     * @param arrivalStop       the stop to arrive to
     * @param departureTimestamp timestamp indicating when to depart
     * @param departureTimezone  departure timezone
     * @param arrivalTimestamp  timestamp indicating when to arrive
     * @param arrivalTimezone  arrival timezone
     * @param restrictedTicket  if ticket is restricted
     */
    public TransitSegment(Poi departurePoi,
                          Poi arrivalPoi,
                          ModeOfTransport modeOfTransport,
                          String serviceName,
                          String serviceType,
                          String departureStop,
                          String arrivalStop,
                          long departureTimestamp,
                          String departureTimezone,
                          long arrivalTimestamp,
                          String arrivalTimezone,
                          boolean restrictedTicket) {
        this.departurePoi = departurePoi;
        this.arrivalPoi = arrivalPoi;
        this.modeOfTransport = modeOfTransport;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.departureStop = departureStop;
        this.arrivalStop = arrivalStop;
        this.departureTimestamp = departureTimestamp;
        this.departureTimezone = departureTimezone;
        this.arrivalTimestamp = arrivalTimestamp;
        this.arrivalTimezone = arrivalTimezone;
        // Ticket is always created here. Gson-built instances may still have a null ticket.
        this.ticket = new Ticket(restrictedTicket);
    }

    public Poi getArrivalPoi() {
        return this.arrivalPoi;
    }

    public String getArrivalStop() {
        return this.arrivalStop;
    }

    public long getArrivalTimestamp() {
        return this.arrivalTimestamp;
    }

    public String getArrivalTimezone() {
        return this.arrivalTimezone;
    }

    public Poi getDeparturePoi() {
        return this.departurePoi;
    }

    public String getDepartureStop() {
        return this.departureStop;
    }

    public long getDepartureTimestamp() {
        return this.departureTimestamp;
    }

    public String getDepartureTimezone() {
        return this.departureTimezone;
    }

    public ModeOfTransport getModeOfTransport() {
        return this.modeOfTransport;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public boolean isRestrictedTicket() {
        // A missing ticket counts as not restricted.
        return this.ticket != null && this.ticket.isRestricted();
    }
}
