/*
 * Checks the rules carried by the commerce, traveler, ticket and payment-method DTOs. The offer
 * test asks MobservStub for journey offers for two travelers, one of whom holds the halfFare card
 * in userDefinedAbos, and checks the offer's price, the group's minimum and which travelers are
 * covered. The other tests run locally. They convert traveler DTOs to the model, back again and
 * through a Parcel, derive ticket fields from strings, and filter payment methods by the
 * registration info of the user or of a role.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.app.Application
import android.os.Parcel
import app.common.types.RefundState
import app.network.MoshiProvider
import app.network.RetrofitBuilderProvider
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.CommerceService
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.time.LocalDateTime

// Commerce, ticket, traveler and payment-method families: the rules their DTOs carry.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfferTicketTravelerDtoTest {

    private val moshi = MoshiProvider.createMoshi()
    /**
     * halfFare is given only as a user-defined card, not in abos, yet it still counts for the
     * offer and for the model's travelCardType.
     */
    private val halfFare = TravelerAboDto("Halbtax", "HTA", null, null, false, null, null, null, null, true)
    private val anna = TravelerDto("Muster", "Anna", "1990-01-01", userDefinedAbos = listOf(halfFare))
    private val ben = TravelerDto("Muster", "Ben", "1992-02-02")

    @Test
    fun journeyOffersOfTheBackendPriceEachTravelerAndCoverThem() = runBlocking {
        val server = MobservStub.start()
        // The trip reference is sent with the request and must come back unchanged in offers.trip.
        val trip = ConnectionReferenceDto("t1", false, "Bern", "14.12.2026", "08:05", "Thun", "14.12.2026", "08:50", emptyList(), "ctx")
        val travelers = TravelersDto(me = anna, others = listOf(ben))
        val offers = try {
            RetrofitBuilderProvider.createBuilder(server.url()).build().create(CommerceService::class.java)
                .postCommerceOfferJourneyBased(JourneyBasedOfferDto(trip, travelers, "SECOND"), emptyMap(), "")
        } finally {
            server.stop()
        }
        assertEquals(trip, offers.trip)
        val group = offers.productGroups.single()
        val offer = group.findOffer(0)!!
        assertTrue(offer.halfPrice)
        // With the half-fare card the first traveler's offer is marked halfPrice, and its
        // effectivePrice is 12.00.
        assertEquals(BigDecimal("12.00"), offer.effectivePrice)
        assertEquals(BigDecimal("36.00"), group.minPrice)
        assertTrue(offer.coversAllTravelers(travelers.getAllTravelers()))
        // Coverage is judged against the travelers given: someone who was not in the request is
        // not covered.
        assertFalse(offer.coversAllTravelers(listOf(TravelerDto("Other", "Eva", "2000-01-01"))))
        // findOffer returns null for an index with no offer instead of throwing.
        assertNull(group.findOffer(1))
    }

    @Test
    fun travelerCardsBecomeTheModelAndGoBack() {
        val ga = TravelerAboDto("GA", "GA", null, null, false, null, "FIRST_CLASS", null, null, true)
        val dto = anna.copy(abos = listOf(ga))
        // toTravelerModel puts the user-defined card into travelCardType and the abos card into
        // calsaRaTravelCards.
        val model = dto.toTravelerModel()!!
        assertEquals(TicketType.HALBTAX, model.travelCardType)
        assertEquals(TicketType.GA_FIRST, model.calsaRaTravelCards.single().travelCardType)
        // the better of the two cards counts
        assertEquals(TicketType.GA_FIRST, model.effectiveTravelCardType())
        // Converting back keeps the split: GA returns in abos and HTA in userDefinedAbos.
        val back = model.toTravelerDto()
        assertEquals(listOf("GA"), back.abos.map { it.type })
        assertEquals(listOf("HTA"), back.userDefinedAbos.map { it.type })
        // A traveler without a date of birth gives no model, only null.
        assertNull(dto.copy(dateOfBirth = null).toTravelerModel())

        val parcel = Parcel.obtain()
        dto.writeToParcel(parcel, 0)
        // The parcel must be rewound to position 0 before reading, or createFromParcel would start
        // at its end.
        parcel.setDataPosition(0)
        assertEquals(dto, TravelerDto.TravelerCreator().createFromParcel(parcel))
    }

    @Test
    fun ticketFieldsAreParsed() {
        // Validity times use a dash between hour and minute, as "08-00".
        val json = """{"ticketId":"T1","dossierId":"D1","validFrom":"2026-12-14 08-00","validUntil":"2026-12-15 05-00",
            "refundState":"pending","isScreenticket":false,"b2b":false,"ticketType":"SAVER_DAY_PASS",
            "datatransPaymentMethodType":"VIS","paymentMethodMainLine":"Visa xxxx 1234","price":"12.00"}"""
        val ticket = moshi.adapter(TicketDto::class.java).fromJson(json)!!
        assertEquals(RefundState.PENDING, ticket.parsedRefundState)
        assertTrue(ticket.isSaverType())
        assertEquals(LocalDateTime.of(2026, 12, 14, 8, 0), ticket.validFromTime)
        // validUntil is exclusive: 04:59 is still valid, 05:00 is not.
        assertTrue(ticket.isValidAt(LocalDateTime.of(2026, 12, 15, 4, 59)))
        assertFalse(ticket.isValidAt(LocalDateTime.of(2026, 12, 15, 5, 0)))
        // The icon follows the payment method type "VIS" unless b2b is true, which overrides it.
        assertEquals(R.drawable.ic_payment_visa, ticket.iconResId)
        assertEquals(R.drawable.ic_payment_b2b, moshi.adapter(TicketDto::class.java).fromJson(json.replace("\"b2b\":false", "\"b2b\":true"))!!.iconResId)
    }

    @Test
    fun paymentMethodExpiryTypeAndRoles() {
        // The type code is matched without regard to case, so "vis" gives VISA.
        val card = PaymentMethodDto("id", "vis", 3, 2099)
        assertEquals(PaymentMethod2.VISA, card.paymentMethodType)
        // Expiry prints as a two-digit month and the year's last two digits: month 3 of 2099 gives
        // "03/99".
        assertEquals("03/99", card.getFormattedExpiry())
        assertFalse(card.isExpired())
        assertTrue(card.copy(expiryYear = 2020).isExpired())
        // A card missing its month is not treated as expired.
        assertFalse(card.copy(expiryMonth = null).isExpired())

        val methods = PaymentMethodsDto(listOf(card), PaymentMethodRegistrationInfoDto(listOf("VIS", "ECA")),
            listOf(UserRoleDto("r1", "Firma AG", registrationInfo = PaymentMethodRegistrationInfoDto(listOf("INT")))))
        // A role's own registration list alone decides its methods, while the null role takes the
        // top-level list, "VIS" and "ECA".
        assertEquals(setOf(PaymentMethod2.BYJUNO), methods.toAllowedPaymentMethods().getAllowedMethodsForRole("r1"))
        assertEquals(setOf(PaymentMethod2.VISA, PaymentMethod2.MASTER_CARD), methods.toAllowedPaymentMethods().getAllowedMethodsForRole(null))
        // With privateOnly = true a role is allowed nothing.
        assertTrue(methods.toAllowedPaymentMethods(privateOnly = true).getAllowedMethodsForRole("r1").isEmpty())
    }
}
