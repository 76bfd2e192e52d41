/*
 * Describes a journey as read-only properties: identity, legs, zones, check-in and checkout,
 * pricing, user feedback, passes, community and payment data. Each nested Pass subinterface adds
 * its own fields on top of the shared classLevel, so code reading passes must check the concrete
 * subtype to reach them. Zone pairs a name with an id and is reused both at journey level and
 * inside Zones and VvvCard passes.
 */
package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.journey.UserFeedback
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.domains.user.TicketSettings

interface JourneyV3 {
    val id: String
    val trackerId: String?
    val userId: String?
    val legs: List<JourneyLeg>
    val zones: List<Zone>
    val checkin: JourneyCheckin?
    val checkout: JourneyCheckout?
    val solvaTix: TicketSettings?
    val priceInfo: JourneyPricing?
    val userFeedback: UserFeedback?
    val passes: List<Pass>
    val community: JourneyV3Community?
    val paymentProfile: JourneyPaymentProfile?
    val supportPartnerId: String?
    val clientOptions: List<String>

    interface Pass {
        val classLevel: ClassLevel

        interface CalsaRa: Pass {
            val ckmNumber: String
        }

        interface HalfFare: Pass

        interface Tariff: Pass {
            val tariffName: String
            val tariffId: String
        }

        // Same tariff fields as Tariff, plus the list of zones the pass covers.
        interface Zones: Pass {
            val tariffName: String
            val tariffId: String
            val zones: List<Zone>
        }

        interface VvvCard: Pass {
            val userImageId: String?
            val zones: List<Zone>
            val isMaximo: Boolean
        }

        interface Generic: Pass {
            val displayName: String
            val metaId: String
        }
    }

    interface Zone {
        val name: String
        val id: String
    }
}
