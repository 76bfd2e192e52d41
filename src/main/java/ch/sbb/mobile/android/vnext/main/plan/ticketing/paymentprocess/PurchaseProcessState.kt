/*
 * Holds the state of a ticket purchase flow and converts it to and from an Android Bundle so it
 * can be saved and later restored. toBundle writes each field under its own key, and restoreFrom
 * reads the same keys back into this instance. The lateinit fields are written only when set and
 * read only when their key is present, so a field left unset stays unset after a round trip. The
 * nullable fields and the flag are always written and read, so restoring replaces their current
 * values.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.os.Bundle
import app.extensions.requireParcelable
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRegistrationInfoDto
import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.main.plan.ticketing.solneza.GuestUserData
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo

class PurchaseProcessState {
    companion object {
        /**
         * Each key is used by both toBundle and restoreFrom; renaming one on only one side would
         * stop that field from being restored.
         */
        private const val KEY_PURCHASE_INFO = "KEY_PURCHASE_INFO"
        private const val KEY_OFFER = "KEY_OFFER"
        private const val KEY_ORIGINAL_OFFER_PROCESS_ID = "KEY_ORIGINAL_OFFER_PROCESS_ID"
        private const val KEY_TRAVELERS = "KEY_TRAVELERS"
        private const val KEY_REFERENCE = "KEY_REFERENCE"
        private const val KEY_TRAVEL_CLASS = "KEY_TRAVEL_CLASS"
        private const val KEY_FARE_NETWORK = "KEY_FARE_NETWORK"
        private const val KEY_PURCHASE_AFTER_DEPARTURE_APPROVED = "KEY_PURCHASE_AFTER_DEPARTURE_APPROVED"
        private const val KEY_GUEST_USER = "KEY_GUEST_USER"
        private const val KEY_PAYMENT_METHODS = "KEY_PAYMENT_METHODS"
    }

    var purchaseInfo: PurchaseInfo? = null
    /**
     * Reading this before it is assigned or restored throws UninitializedPropertyAccessException;
     * the same holds for the other lateinit fields.
     */
    lateinit var selectedOffer: ProductOfferDto
    var originalOfferProcessId: String? = null
    lateinit var travelers: TravelersDto
    lateinit var reference: PurchaseProcessReferenceData
    lateinit var travelClass: TravelClass
    var fareNetwork: FareNetworkDto? = null
    var purchaseAfterDepartureApproved = false
    lateinit var guestUserData: GuestUserData
    lateinit var availablePaymentMethodsInfo: PaymentMethodRegistrationInfoDto

    /**
     * Fields whose key is absent keep their current values, so restoring into a fresh instance
     * from a partial bundle leaves those lateinit fields unset. The same bundle is returned to the
     * caller.
     */
    fun restoreFrom(bundle: Bundle): Bundle {
        // getParcelable gives null for a missing key, so this clears any existing purchaseInfo
        // when the key is absent.
        this.purchaseInfo = bundle.getParcelable<PurchaseInfo>(KEY_PURCHASE_INFO)
        // The key is checked first so that a field never saved is skipped rather than read.
        if (bundle.containsKey(KEY_OFFER)) {
            this.selectedOffer = bundle.requireParcelable(KEY_OFFER)
        }
        originalOfferProcessId = bundle.getString(KEY_ORIGINAL_OFFER_PROCESS_ID, null)
        if (bundle.containsKey(KEY_TRAVELERS)) {
            this.travelers = bundle.requireParcelable(KEY_TRAVELERS)
        }
        if (bundle.containsKey(KEY_REFERENCE)) {
            this.reference = bundle.requireParcelable(KEY_REFERENCE)
        }
        if (bundle.containsKey(KEY_TRAVEL_CLASS)) {
            this.travelClass = bundle.requireParcelable(KEY_TRAVEL_CLASS)
        }
        this.fareNetwork = bundle.getParcelable<FareNetworkDto>(KEY_FARE_NETWORK)
        // With no saved value this falls back to false, which matches the field's initial value.
        this.purchaseAfterDepartureApproved = bundle.getBoolean(KEY_PURCHASE_AFTER_DEPARTURE_APPROVED, false)
        if (bundle.containsKey(KEY_GUEST_USER)) {
            this.guestUserData = bundle.requireParcelable(KEY_GUEST_USER)
        }
        if (bundle.containsKey(KEY_PAYMENT_METHODS)) {
            this.availablePaymentMethodsInfo = bundle.requireParcelable(KEY_PAYMENT_METHODS)
        }
        return bundle
    }

    /**
     * Builds a new Bundle on each call; later changes to this state are not reflected in bundles
     * already returned.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putParcelable(KEY_PURCHASE_INFO, purchaseInfo)
        // For example, if no offer was chosen, KEY_OFFER is left out, and restoreFrom then skips
        // selectedOffer.
        if (::selectedOffer.isInitialized) {
            putParcelable(KEY_OFFER, selectedOffer)
        }
        // A null id is still written, and restoreFrom reads it back as null.
        putString(KEY_ORIGINAL_OFFER_PROCESS_ID, originalOfferProcessId)
        if (::travelers.isInitialized) {
            putParcelable(KEY_TRAVELERS, travelers)
        }
        if (::reference.isInitialized) {
            putParcelable(KEY_REFERENCE, reference)
        }
        if (::travelClass.isInitialized) {
            putParcelable(KEY_TRAVEL_CLASS, travelClass)
        }
        putParcelable(KEY_FARE_NETWORK, fareNetwork)
        putBoolean(KEY_PURCHASE_AFTER_DEPARTURE_APPROVED, purchaseAfterDepartureApproved)
        if (::guestUserData.isInitialized) {
            putParcelable(KEY_GUEST_USER, guestUserData)
        }
        if (::availablePaymentMethodsInfo.isInitialized) {
            putParcelable(KEY_PAYMENT_METHODS, availablePaymentMethodsInfo)
        }
    }
}
