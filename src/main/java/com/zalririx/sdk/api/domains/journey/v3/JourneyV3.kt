package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.journey.UserFeedback
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.domains.user.TicketSettings

/**
 * Almost every field is nullable or a list, so callers must handle journeys that lack a checkin,
 * checkout, pricing or feedback.
 */
interface JourneyV3 {
    fun getId(): String
    fun getTrackerId(): String?
    fun getUserId(): String
    fun getLegs(): List<JourneyLeg>
    fun getZones(): List<Zone>
    /**
     * A null checkout can be expected before the journey has ended.
     */
    fun getCheckin(): JourneyCheckin?
    fun getCheckout(): JourneyCheckout?
    fun getSolvaTix(): TicketSettings?
    fun getPriceInfo(): JourneyPricing?
    fun getUserFeedback(): UserFeedback?
    fun getPasses(): List<Pass>
    fun getCommunity(): JourneyV3Community?
    fun getPaymentProfile(): JourneyPaymentProfile?
    fun getSupportPartnerId(): String?
    fun getClientOptions(): List<String>

    /**
     * Each subtype adds its own fields; callers have to check the subtype to read anything beyond
     * the class level.
     */
    interface Pass {
        fun getClassLevel(): ClassLevel

        interface CalsaRa: Pass {
            fun getCkmNumber(): String
        }

        interface HalfFare: Pass

        interface Tariff: Pass {
            fun getTariffName(): String
            fun getTariffId(): String
        }

        // Unlike Tariff, a Zones pass also lists the zones it covers.
        interface Zones: Pass {
            fun getTariffName(): String
            fun getTariffId(): String
            fun getZones(): List<Zone>
        }

        // Also lists its zones, with a flag set by isMaximo.
        interface VvvCard: Pass {
            fun getUserImageId(): String
            fun getZones(): List<Zone>
            fun isMaximo(): Boolean
        }

        interface Generic: Pass {
            fun getDisplayName(): String
            fun getMetaId(): String
        }
    }

    interface Zone {
        fun getName(): String
        fun getId(): String
    }
}
