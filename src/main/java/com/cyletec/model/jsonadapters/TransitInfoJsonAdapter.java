/*
 * Maps TransitInfo to and from a JSON object with nested "departureTime" and "arrivalTime"
 * objects, an optional "platform" object and optional departure and arrival station objects. The
 * serializer writes the keys the deserializer reads. Mode of transport is read through the Gson
 * context but written directly as its mot string.
 */
package com.cyletec.model.jsonadapters;

import com.cyletec.model.domain.Coordinate;
import com.cyletec.model.domain.ModeOfTransport;
import com.cyletec.model.domain.sidekick.Poi;
import com.cyletec.model.domain.sidekick.TransitInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TransitInfoJsonAdapter implements JsonDeserializer<TransitInfo>, JsonSerializer<TransitInfo> {
    /**
     * Null or non-object input returns null. "departureTime" and "arrivalTime" are required, and a
     * missing one raises a NullPointerException that becomes JsonParseException.
     */
    @Override
    public TransitInfo deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        try {
            if (json != null && json.isJsonObject()) {
                JsonObject transit = json.getAsJsonObject();
                String sourceId = null;
                if (transit.has("sourceId")) {
                    sourceId = transit.get("sourceId").getAsString();
                }

                // Each must hold both "actual" and "planned" longs. These are read only at
                // construction below, so a missing inner key fails there.
                JsonObject departureTime = transit.get("departureTime").getAsJsonObject();
                JsonObject arrivalTime = transit.get("arrivalTime").getAsJsonObject();

                String plannedPLatform = null;
                String actualPLatform = null;
                // When "platform" exists, both "planned" and "actual" are required; one missing
                // key aborts the parse through the NullPointerException path.
                if (transit.has("platform")) {
                    JsonObject platform = transit.get("platform").getAsJsonObject();

                    plannedPLatform = platform.get("planned").getAsString();
                    actualPLatform = platform.get("actual").getAsString();
                }

                String transportId = null;
                if (transit.has("transportId")) {
                    transportId = transit.get("transportId").getAsString();
                }

                ModeOfTransport mot = null;
                if (transit.has("mot")) {
                    // Delegates to the context, so whichever adapter Gson holds for
                    // ModeOfTransport decodes the value.
                    mot = context.deserialize(transit.get("mot"), ModeOfTransport.class);
                }

                Poi departureStation = null;
                if (transit.has("departureStation")) {
                    // "externalId" becomes the Poi source id. "externalId", "sourceName" and
                    // "name" are all required. A coordinate is set only when both latitude and
                    // longitude exist, so a lone latitude is dropped.
                    JsonObject departureStationObject = transit.get("departureStation").getAsJsonObject();
                    Poi.Builder departureStationBuilder = new Poi.Builder()
                                                           .sourceId(departureStationObject.get("externalId").getAsString())
                                                           .sourceName(departureStationObject.get("sourceName").getAsString())
                                                           .name(departureStationObject.get("name").getAsString());
                    if (departureStationObject.has("latitude") && departureStationObject.has("longitude")) {
                        departureStationBuilder.coordinate(
                            new Coordinate(departureStationObject.get("latitude").getAsDouble(), departureStationObject.get("longitude").getAsDouble())
                        );
                    }
                    departureStation = departureStationBuilder.build();
                }

                Poi arrivalStation = null;
                if (transit.has("arrivalStation")) {
                    // Follows the same rules as the departure station.
                    JsonObject arrivalStationObject = transit.get("arrivalStation").getAsJsonObject();
                    Poi.Builder arrivalStationBuilder = new Poi.Builder()
                                                          .sourceId(arrivalStationObject.get("externalId").getAsString())
                                                          .sourceName(arrivalStationObject.get("sourceName").getAsString())
                                                          .name(arrivalStationObject.get("name").getAsString());
                    if (arrivalStationObject.has("latitude") && arrivalStationObject.has("longitude")) {
                        arrivalStationBuilder.coordinate(
                            new Coordinate(arrivalStationObject.get("latitude").getAsDouble(), arrivalStationObject.get("longitude").getAsDouble())
                        );
                    }
                    arrivalStation = arrivalStationBuilder.build();
                }

                String bookmarkId = null;
                if (transit.has("bookmarkId")) {
                    bookmarkId = transit.get("bookmarkId").getAsString();
                }

                // Argument order is source id, departure actual then planned, arrival actual then
                // planned, planned then actual platform, transport id, mode, stations, and
                // bookmark id. CardDataJsonAdapter builds TransitInfo in this same order.
                return new TransitInfo(
                        sourceId,
                        departureTime.get("actual").getAsLong(),
                        departureTime.get("planned").getAsLong(),
                        arrivalTime.get("actual").getAsLong(),
                        arrivalTime.get("planned").getAsLong(),
                        plannedPLatform,
                        actualPLatform,
                        transportId,
                        mot,
                        departureStation,
                        arrivalStation,
                        bookmarkId
                );
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is wrapped. A wrong JSON type, such as a string where an
            // object is expected, raises Gson's IllegalStateException, which propagates as is.
            throw new JsonParseException("Failed to parse", e);
        }
        return null;
    }

    /**
     * A null source gives null. Source id, transport id, mode and bookmark id are omitted when
     * null rather than written as JSON null.
     */
    @Override
    public JsonElement serialize(final TransitInfo src, final Type typeOfSrc, final JsonSerializationContext context) {
        if (src == null) {
            return null;
        }

        JsonObject json = new JsonObject();
        if (src.getSourceId() != null) {
            json.addProperty("sourceId", src.getSourceId());
        }
        // Timestamps are always written, even when 0, because deserialize requires both time
        // objects. A transit built from "sbbTrain" writes 0 for both arrival values.
        JsonObject departureTime = new JsonObject();
        departureTime.add("actual", new JsonPrimitive(src.getActualDepartureTimestamp()));
        departureTime.add("planned", new JsonPrimitive(src.getPlannedDepartureTimestamp()));
        json.add("departureTime", departureTime);

        JsonObject arrivalTime = new JsonObject();
        arrivalTime.add("actual", new JsonPrimitive(src.getActualArrivalTimestamp()));
        arrivalTime.add("planned", new JsonPrimitive(src.getPlannedArrivalTimestamp()));
        json.add("arrivalTime", arrivalTime);

        // The platform object is written only when both values are set, matching deserialize,
        // which needs both keys; a single set platform is not written.
        if (src.getPlannedPlatform() != null && src.getActualPlatform() != null) {
            JsonObject platform = new JsonObject();
            platform.addProperty("actual", src.getActualPlatform());
            platform.addProperty("planned", src.getPlannedPlatform());

            json.add("platform", platform);
        }

        if (src.getTransportId() != null) {
            json.addProperty("transportId", src.getTransportId());
        }

        if (src.getModeOfTransport() != null) {
            json.addProperty("mot", src.getModeOfTransport().getMotString());
        }

        if (src.getDepartureStation() != null) {
            JsonObject departureStation = new JsonObject();
            // The source id is stored under "externalId", the key deserialize reads back, and
            // latitude and longitude are written together or not at all.
            departureStation.addProperty("externalId", src.getDepartureStation().getSourceId());
            departureStation.addProperty("sourceName", src.getDepartureStation().getSourceName());
            departureStation.addProperty("name", src.getDepartureStation().getName());
            if (src.getDepartureStation().getCoordinate() != null) {
                departureStation.add("latitude", new JsonPrimitive(src.getDepartureStation().getCoordinate().getLatitude()));
                departureStation.add("longitude", new JsonPrimitive(src.getDepartureStation().getCoordinate().getLongitude()));
            }
            json.add("departureStation", departureStation);
        }

        if (src.getArrivalStation() != null) {
            JsonObject arrivalStation = new JsonObject();
            // Uses the same layout as the departure station.
            arrivalStation.addProperty("externalId", src.getArrivalStation().getSourceId());
            arrivalStation.addProperty("sourceName", src.getArrivalStation().getSourceName());
            arrivalStation.addProperty("name", src.getArrivalStation().getName());
            if (src.getArrivalStation().getCoordinate() != null) {
                arrivalStation.add("latitude", new JsonPrimitive(src.getArrivalStation().getCoordinate().getLatitude()));
                arrivalStation.add("longitude", new JsonPrimitive(src.getArrivalStation().getCoordinate().getLongitude()));
            }
            json.add("arrivalStation", arrivalStation);
        }

        if (src.getBookmarkId() != null) {
            json.addProperty("bookmarkId", src.getBookmarkId());
        }

        return json;
    }
}
