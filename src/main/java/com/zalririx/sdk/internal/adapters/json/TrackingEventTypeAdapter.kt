/*
 * Maps tracking events in JSON to their concrete event classes, based on a "type" field read as a
 * TrackingEventType. Deserialization first converts that field through the Gson context and
 * selects one of seventeen event classes. It then deserializes the full element as that class.
 * Some of those classes come from the domains package and the rest from domains.events.
 * Serialization passes the event to the context without adding anything.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.internal.domains.BeaconScanEvent
import com.zalririx.sdk.internal.domains.ConnectivityEvent
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.TrackingEventType
import com.zalririx.sdk.internal.domains.TrackingEventType.*
import com.zalririx.sdk.internal.domains.events.ActivityEvent
import com.zalririx.sdk.internal.domains.events.CheckoutEvent
import com.zalririx.sdk.internal.domains.events.ClockInfoEvent
import com.zalririx.sdk.internal.domains.events.CloseEvent
import com.zalririx.sdk.internal.domains.events.HeartbeatEvent
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent
import com.zalririx.sdk.internal.domains.events.PositionEvent
import com.zalririx.sdk.internal.domains.events.PowerEvent
import com.zalririx.sdk.internal.domains.events.RawMotionEvent
import com.zalririx.sdk.internal.domains.events.SyncFailureEvent
import com.zalririx.sdk.internal.domains.events.TicketClosedEvent
import com.zalririx.sdk.internal.domains.events.TicketOpenedEvent
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import com.zalririx.sdk.internal.domains.events.WarningEvent
import com.zalririx.sdk.internal.domains.events.WifiScanEvent
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Registered for the TrackingEvent base type, it serves both directions. Only deserialize adds
 * logic.
 */
class TrackingEventTypeAdapter : JsonDeserializer<TrackingEvent>,
    JsonSerializer<TrackingEvent> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): TrackingEvent? {
        // With no "type" key, get returns null and the context is not called, so eventType is
        // null.
        val eventType = jsonElement.asJsonObject.get("type")?.let {
            jsonDeserializationContext.deserialize<TrackingEventType>(
                it,
                TrackingEventType::class.java
            )
        }

        // The star import of TrackingEventType lets the bare constant names stand as branches.
        // CLOSED maps to CloseEvent and TICKET_CLOSED to TicketClosedEvent, which are separate
        // classes. The when lists every constant plus null with no else, so a new event type must
        // be added here before the code compiles. For example, a type converted to HEARTBEAT
        // selects HeartbeatEvent.
        val clazz = when (eventType) {
            POSITION -> PositionEvent::class.java
            ACTIVITY -> ActivityEvent::class.java
            WARNING -> WarningEvent::class.java
            CHECKOUT -> CheckoutEvent::class.java
            CLOSED -> CloseEvent::class.java
            TICKET_CLOSED -> TicketClosedEvent::class.java
            TICKET_OPENED -> TicketOpenedEvent::class.java
            WIFI_SCAN -> WifiScanEvent::class.java
            SYNC_FAILURE -> SyncFailureEvent::class.java
            POWER -> PowerEvent::class.java
            CONNECTIVITY -> ConnectivityEvent::class.java
            HEARTBEAT -> HeartbeatEvent::class.java
            LIFE_CYCLE -> LifeCycleEvent::class.java
            CLOCK_INFO -> ClockInfoEvent::class.java
            BEACON_SCAN -> BeaconScanEvent::class.java
            DATA -> DataEvent::class.java
            RAW_MOTION -> RawMotionEvent::class.java
            // Returning from inside the when yields a null event for an absent or unconvertible
            // type instead of failing the whole parse.
            null -> return null
        }

        // Deserialize into the concrete event class for its type
        return jsonDeserializationContext.deserialize<TrackingEvent>(jsonElement, clazz)
    }

    /**
     * src is nullable and is handed to the context as is, so a null event is left to the context
     * to write.
     */
    override fun serialize(src: TrackingEvent?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return context.serialize(src)
    }
}
