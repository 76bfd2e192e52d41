/*
 * Holds a journey record from the HTTPS layer and presents it through the JourneyV3 domain
 * interface. Most constructor properties override interface members directly. The four price
 * fields and the ticket list stay on this class and are regrouped into a JourneyPricing view by
 * priceInfo. The nested Pass subclasses each pair a domain pass subtype with a fixed type string,
 * and Zone carries an id and name. androidx @Keep marks every class and property so that code
 * shrinking at build time leaves them in place.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Money
import com.zalririx.sdk.api.domains.journey.SoldTicket
import com.zalririx.sdk.api.domains.journey.UserFeedback
import com.zalririx.sdk.api.domains.journey.v3.JourneyLeg
import com.zalririx.sdk.api.domains.journey.v3.JourneyPricing
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.domains.user.TicketSettings

@Keep
data class JourneyV3Rest(
    @Keep
    override val id: String,
    @Keep
    override val userId: String?,
    @Keep
    override val trackerId: String?,
    @Keep
    override val supportPartnerId: String?,
    @Keep
    override val checkin: JourneyCheckinRest,
    @Keep
    override val checkout: JourneyCheckoutRest,
    @Keep
    override val legs: List<JourneyLeg>,
    @Keep
    override val clientOptions: List<String>,

    @Keep
    override val community: JourneyV3CommunityRest,
    @Keep
    val currency: String?,
    @Keep
    val price: Money?,
    @Keep
    val rawPrice: Money?,
    @Keep
    override val solvaTix: TicketSettings,
    @Keep
    override val userFeedback: UserFeedback?,
    @Keep
    private val finalPrice: Money?,
    @Keep
    override val paymentProfile: JourneyPaymentProfileRest?,
    @Keep
    override val passes: List<JourneyV3.Pass>,
    @Keep
    val tickets: List<SoldTicket>,
    @Keep
    override val zones: List<Zone>,
) : JourneyV3 {
    /**
     * Builds a new anonymous object on each read, with no equals of its own, so two reads are
     * separate instances that do not compare equal. Its getters read the outer properties at call
     * time. finalPrice is private here, so outside code reaches it only through this view.
     */
    override val priceInfo: JourneyPricing
        get() = object : JourneyPricing {
            override val currency: String? get() = this@JourneyV3Rest.currency
            override val finalPrice: Money? get() = this@JourneyV3Rest.finalPrice
            override val price: Money? get() = this@JourneyV3Rest.price
            override val rawPrice: Money? get() = this@JourneyV3Rest.rawPrice
            override val tickets: List<SoldTicket> get() = this@JourneyV3Rest.tickets
        }

    /**
     * Each subclass also implements the matching JourneyV3.Pass subtype. The passes property is
     * typed as the domain interface, not this sealed class, so values there need not come from
     * these classes.
     */
    @Keep
    sealed class Pass {
        @Keep
        data class Tariff(
            @Keep
            override val classLevel: ClassLevel,
            @Keep
            override val tariffId: String,
            @Keep
            override val tariffName: String,
        ) : Pass(), JourneyV3.Pass.Tariff {
            /**
             * Returns the companion constant, so code can compare a pass's type against
             * Tariff.TYPE without holding an instance.
             */
            override val type: String
                get() = TYPE

            companion object {
                const val TYPE = "tariff"
            }
        }

        @Keep
        data class Zones(
            @Keep
            override val classLevel: ClassLevel,
            @Keep
            override val tariffId: String,
            @Keep
            override val tariffName: String,
            @Keep
            override val zones: List<Zone>,
        ) : Pass(), JourneyV3.Pass.Zones {
            override val type: String
                get() = TYPE

            companion object {
                const val TYPE = "zones"
            }
        }

        /**
         * Unlike the other subclasses, it carries only the class level.
         */
        @Keep
        data class HalfFare(
            @Keep
            override val classLevel: ClassLevel,
        ) : Pass(), JourneyV3.Pass.HalfFare {
            override val type: String
                get() = TYPE

            companion object {
                const val TYPE = "halfFare"
            }
        }

        @Keep
        data class CalsaRa(
            @Keep
            override val classLevel: ClassLevel,
            @Keep
            override val ckmNumber: String,
        ) : Pass(), JourneyV3.Pass.CalsaRa {
            override val type: String
                get() = TYPE

            companion object {
                const val TYPE = "calsaRa"
            }
        }

        @Keep
        data class Generic(
            @Keep
            override val classLevel: ClassLevel,
            @Keep
            override val metaId: String,
            @Keep
            override val displayName: String,
        ) : Pass(), JourneyV3.Pass.Generic {
            override val type: String
                get() = TYPE

            companion object {
                const val TYPE = "generic"
            }
        }

        /**
         * userImageId is the only nullable field among the pass subclasses. Its zones use the same
         * Zone class as the journey-level zones.
         */
        @Keep
        data class VvvCard(
            @Keep
            override val classLevel: ClassLevel,
            @Keep
            override val zones: List<Zone>,
            @Keep
            override val isMaximo: Boolean,
            @Keep
            override val userImageId: String?,
        ) : Pass(), JourneyV3.Pass.VvvCard {
            override val type: String
                get() = TYPE

            companion object {
                const val TYPE = "vvvCard"
            }
        }

        /**
         * The sealed base requires every subclass to supply both of these, and each of the six
         * does so.
         */
        abstract val type: String
        abstract val classLevel: ClassLevel
    }

    /**
     * Used both by the journey's own zones list and by the zones of the Zones and VvvCard passes.
     */
    @Keep
    data class Zone(
        @Keep
        override val id: String,
        @Keep
        override val name: String,
    ) : JourneyV3.Zone
}
