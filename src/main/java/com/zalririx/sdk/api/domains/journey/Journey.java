/*
 * Abstract journey model whose accessors each carry the JSON key Gson uses for them, and whose
 * static typeAdapter returns the concrete adapter that reads and writes journeys. Each call to
 * typeAdapter builds a new adapter bound to the given Gson.
 */
package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.Zone;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.internal.domains.ClientOptions;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

public abstract class Journey {

    /**
     * The returned adapter always reads into the concrete journey class and can write any Journey
     * subclass through these accessors.
     */
    public static TypeAdapter<Journey> typeAdapter(Gson gson) {
        return new AutoValue_Journey.GsonTypeAdapter(gson);
    }

    /**
     * The adapter reads and writes its own literal key strings, so each annotation here must stay
     * in step with the key that the adapter uses.
     */
    @SerializedName("id")
    public abstract String id();

    @SerializedName("zones")
    public abstract List<Zone> zones();

    @SerializedName("community")
    public abstract JourneyCommunity community();

    @SerializedName("price")
    public abstract Money price();

    @SerializedName("rawPrice")
    public abstract Money rawPrice();

    @SerializedName("currency")
    public abstract String currency();

    @SerializedName("startedAt")
    public abstract Instant startedAt();

    @SerializedName("endedAt")
    public abstract Instant endedAt();

    @SerializedName("startStation")
    public abstract Station startStation();

    @SerializedName("endStation")
    public abstract Station endStation();

    /**
     * The JSON key differs from the accessor name: the wire uses "solvaTix", the Java side
     * uses ticket().
     */
    @SerializedName("solvaTix")
    public abstract Ticket ticket();

    @SerializedName("passes")
    public abstract List<PassInfo> passes();

    @SerializedName("userFeedback")
    public abstract UserFeedback userFeedback();

    @SerializedName("segments")
    public abstract List<RouteSegment> segments();

    /**
     * Held as a Set, so when Gson decodes a JSON array into it, equal elements collapse into one.
     */
    @SerializedName("clientOptions")
    public abstract Set<ClientOptions> clientOptions();

    @SerializedName("supportPartnerId")
    public abstract String supportPartnerId();
}
