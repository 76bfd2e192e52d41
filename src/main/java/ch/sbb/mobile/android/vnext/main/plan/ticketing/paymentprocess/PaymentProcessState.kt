/*
 * Holds the data for one payment process and saves it to, or restores it from, an Android Bundle.
 * toBundle always writes the nullable fields and the two flags, but writes each lateinit field
 * only once it has been assigned. restoreFromBundle reads the same keys back and assigns a
 * lateinit field only when its key is present, so a state saved early restores with those fields
 * still unassigned. Only the selected payment method is observable, through a MutableStateFlow;
 * the other fields are plain properties.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.os.Bundle

import app.extensions.requireParcelable
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRegistrationInfoDto
import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo

import kotlinx.coroutines.flow.MutableStateFlow

class PaymentProcessState {

    /**
     * Each key is used by both toBundle and restoreFromBundle, so a value is only found again if
     * both methods use the same key string.
     */
    companion object {
        private const val KEY_PAYMENT_METHOD = "KEY_PAYMENT_METHOD"
        private const val KEY_PURCHASE_INFO = "KEY_PURCHASE_INFO"
        private const val KEY_FETCHED_OFFER_PAYMENT_INFO = "KEY_FETCHED_OFFER_PAYMENT_INFO"
        private const val KEY_OFFER = "KEY_OFFER"
        private const val KEY_ORIGINAL_OFFER_PROCESS_ID = "KEY_ORIGINAL_OFFER_PROCESS_ID"
        private const val KEY_TRAVELERS = "KEY_TRAVELERS"
        private const val KEY_REFERENCE = "KEY_REFERENCE"
        private const val KEY_TRAVEL_CLASS = "KEY_TRAVEL_CLASS"
        private const val KEY_FARE_NETWORK = "KEY_FARE_NETWORK"
        private const val KEY_PAYMENT_METHODS = "KEY_PAYMENT_METHODS"
        private const val KEY_ALLOW_DUPLICATE_TICKETS = "KEY_ALLOW_DUPLICATE_TICKETS"
        private const val KEY_PURCHASE_AFTER_DEPARTURE_APPROVED = "KEY_PURCHASE_AFTER_DEPARTURE_APPROVED"
    }

    /**
     * Kept in a MutableStateFlow so that collectors are notified when a caller or
     * restoreFromBundle sets a new value; it starts as null.
     */
    val selectedPaymentMethod: MutableStateFlow<SelectedPaymentMethod?> = MutableStateFlow(null)
    var purchaseInfo: PurchaseInfo? = null
    /**
     * Reading a lateinit field before it is assigned throws UninitializedPropertyAccessException;
     * both bundle methods guard these fields with isInitialized or containsKey.
     */
    lateinit var selectedOffer: ProductOfferDto
    var originalOfferProcessId: String? = null
    lateinit var travelers: TravelersDto
    var fetchedOfferPaymentInfo: PaymentMethodInfo? = null
    lateinit var reference: PurchaseProcessReferenceData
    lateinit var travelClass: TravelClass
    var fareNetwork: FareNetworkDto? = null
    lateinit var availablePaymentMethodsInfo: PaymentMethodRegistrationInfoDto
    /**
     * Both flags start as false and fall back to false when their key is missing from a restored
     * bundle.
     */
    var allowDuplicateTickets: Boolean = false
    var purchaseAfterDepartureApproved: Boolean = false

    fun restoreFromBundle(bundle: Bundle): Bundle {
        // getParcelable returns null for a missing key, so restoring overwrites these nullable
        // fields with null instead of keeping their current values.
        selectedPaymentMethod.value = bundle.getParcelable(KEY_PAYMENT_METHOD)
        purchaseInfo = bundle.getParcelable(KEY_PURCHASE_INFO)
        fetchedOfferPaymentInfo = bundle.getParcelable(KEY_FETCHED_OFFER_PAYMENT_INFO)

        // The lateinit fields are assigned only when their key exists, so a missing key leaves the
        // field as it was, possibly still unassigned.
        if (bundle.containsKey(KEY_OFFER)) {
            selectedOffer = bundle.requireParcelable(KEY_OFFER)
        }
        originalOfferProcessId = bundle.getString(KEY_ORIGINAL_OFFER_PROCESS_ID, null)
        if (bundle.containsKey(KEY_TRAVELERS)) {
            travelers = bundle.requireParcelable(KEY_TRAVELERS)
        }
        if (bundle.containsKey(KEY_REFERENCE)) {
            reference = bundle.requireParcelable(KEY_REFERENCE)
        }
        if (bundle.containsKey(KEY_TRAVEL_CLASS)) {
            travelClass = bundle.requireParcelable(KEY_TRAVEL_CLASS)
        }
        fareNetwork = bundle.getParcelable(KEY_FARE_NETWORK)
        if (bundle.containsKey(KEY_PAYMENT_METHODS)) {
            availablePaymentMethodsInfo = bundle.requireParcelable(KEY_PAYMENT_METHODS)
        }
        allowDuplicateTickets = bundle.getBoolean(KEY_ALLOW_DUPLICATE_TICKETS, false)
        purchaseAfterDepartureApproved = bundle.getBoolean(KEY_PURCHASE_AFTER_DEPARTURE_APPROVED, false)
        // Hands back the same bundle it was given, without changing it.
        return bundle
    }

    fun toBundle(): Bundle {
        // Each call builds a new bundle from the current field values.
        val bundle = Bundle()
        bundle.putParcelable(KEY_PAYMENT_METHOD, selectedPaymentMethod.value)
        bundle.putParcelable(KEY_PURCHASE_INFO, purchaseInfo)
        bundle.putParcelable(KEY_FETCHED_OFFER_PAYMENT_INFO, fetchedOfferPaymentInfo)

        // This check avoids reading an unassigned field; the key is then left out, and
        // restoreFromBundle sees it as absent through containsKey.
        if (::selectedOffer.isInitialized) {
            bundle.putParcelable(KEY_OFFER, selectedOffer)
        }
        // A null id is written as an entry holding null, and getString reads it back as null.
        bundle.putString(KEY_ORIGINAL_OFFER_PROCESS_ID, originalOfferProcessId)
        if (::travelers.isInitialized) {
            bundle.putParcelable(KEY_TRAVELERS, travelers)
        }
        if (::reference.isInitialized) {
            bundle.putParcelable(KEY_REFERENCE, reference)
        }
        if (::travelClass.isInitialized) {
            bundle.putParcelable(KEY_TRAVEL_CLASS, travelClass)
        }
        bundle.putParcelable(KEY_FARE_NETWORK, fareNetwork)

        if (::availablePaymentMethodsInfo.isInitialized) {
            bundle.putParcelable(KEY_PAYMENT_METHODS, availablePaymentMethodsInfo)
        }
        bundle.putBoolean(KEY_ALLOW_DUPLICATE_TICKETS, allowDuplicateTickets)
        bundle.putBoolean(KEY_PURCHASE_AFTER_DEPARTURE_APPROVED, purchaseAfterDepartureApproved)

        return bundle
    }
}
