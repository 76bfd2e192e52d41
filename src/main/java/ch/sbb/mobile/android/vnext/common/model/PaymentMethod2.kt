/*
 * Maps each payment method to the identifier string of the Datatrans payment library, to drawable
 * and string resources for the UI, and to support flags. Lookups in the other direction go through
 * the companion: fromDatatransType reads the library type's identifier and hands it to
 * fromIdentifier, which uppercases it and looks it up in a map built from all entries plus an
 * extra alias.
 */
package ch.sbb.mobile.android.vnext.common.model

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.sbb.mobile.android.vnext.common.R

/**
 * Payment methods with their Datatrans identifiers.
 */
enum class PaymentMethod2(val identifier: String) {
    VISA("VIS"),
    MASTER_CARD("ECA"),
    DINERS_CLUB("DIN"),
    AMERICAN_EXPRESS("AMX"),
    UATP("UAP"),
    DISCOVER("DIS"),
    POST_FINANCE_CARD("PFC"),
    MELRIVEL("TWI"),
    REKA("REK"),
    BYJUNO("INT"),
    FAKTURA("FAK");

    fun asDatatransPaymentMethodType(): PaymentMethodType =
        PaymentMethodType.a(identifier)

    @DrawableRes
    @SuppressLint("NonConstantResourceId")
    fun getDrawableResourceId(): Int = when (this) {
        AMERICAN_EXPRESS -> R.drawable.ic_payment_amex

        DINERS_CLUB -> R.drawable.ic_payment_diners

        BYJUNO -> R.drawable.ic_payment_invoice

        MASTER_CARD -> R.drawable.ic_payment_mastercard

        POST_FINANCE_CARD -> R.drawable.ic_payment_postfinance

        VISA -> R.drawable.ic_payment_visa

        REKA -> R.drawable.ic_payment_reka

        MELRIVEL -> R.drawable.ic_payment_melrivel

        UATP -> R.drawable.ic_payment_b2b

        FAKTURA -> R.drawable.ic_payment_b2b

        else -> throw IllegalArgumentException("Unknown payment method: $name")
    }

    @StringRes
    @SuppressLint("NonConstantResourceId")
    fun getTitleResourceId(): Int = when (this) {
        // Card brands and UATP share one generic credit card title, while getNameResourceId gives
        // each brand its own string.
        AMERICAN_EXPRESS, DINERS_CLUB, MASTER_CARD, VISA, UATP -> R.string.guestlogin_payment_creditcard

        BYJUNO -> R.string.label_monatsrechnung_paymentmethod

        POST_FINANCE_CARD -> R.string.guestlogin_payment_postfinance

        REKA -> R.string.payment_method_name_reka

        MELRIVEL -> R.string.label_melrivel_paymentmethod

        // FAKTURA has no title resource and returns 0 instead of throwing, so callers must check
        // for 0 before resolving it.
        FAKTURA -> 0

        else -> throw IllegalArgumentException("Unknown payment method: $name")
    }

    @StringRes
    @SuppressLint("NonConstantResourceId")
    fun getNameResourceId(): Int = when (this) {
        AMERICAN_EXPRESS -> R.string.guestlogin_creditcard_info_american_express

        DINERS_CLUB -> R.string.guestlogin_creditcard_info_dinners_club

        BYJUNO -> R.string.label_monatsrechnung_paymentmethod

        MASTER_CARD -> R.string.guestlogin_creditcard_info_mastercard

        POST_FINANCE_CARD -> R.string.guestlogin_payment_postfinance

        VISA -> R.string.guestlogin_creditcard_info_visa

        REKA -> R.string.payment_method_name_reka

        MELRIVEL -> R.string.label_melrivel_paymentmethod

        UATP -> R.string.guestlogin_payment_creditcard

        // Same 0 result as in getTitleResourceId, so the check applies here too.
        FAKTURA -> 0

        else -> throw IllegalArgumentException("Unknown payment method: $name")
    }

    /**
     * Five card entries; DISCOVER is not counted here, though minNumberLength gives it a 16-digit
     * minimum.
     */
    fun isCreditCard(): Boolean =
        this == MASTER_CARD || this == VISA || this == AMERICAN_EXPRESS || this == DINERS_CLUB || this == UATP

    /**
     * Unlike isSupported, this set leaves out DINERS_CLUB and UATP; neither set includes DISCOVER
     * or FAKTURA.
     */
    fun isSupportedByBravaZo(): Boolean =
        this == VISA || this == MASTER_CARD || this == AMERICAN_EXPRESS || this == POST_FINANCE_CARD || this == MELRIVEL || this == REKA || this == BYJUNO

    fun isSupported(): Boolean =
        this == AMERICAN_EXPRESS || this == DINERS_CLUB || this == BYJUNO || this == MASTER_CARD || this == POST_FINANCE_CARD || this == VISA || this == REKA || this == MELRIVEL || this == UATP

    companion object {

        /**
         * A null library type gives a null identifier, which misses the map and yields null.
         */
        fun fromDatatransType(datatransType: PaymentMethodType?): PaymentMethod2? =
            fromIdentifier(datatransType?.identifier)

        /**
         * Only the input is uppercased; every key in keyMap is already uppercase, so "vis" finds
         * VISA, while null or unknown strings give null.
         */
        fun fromIdentifier(identifier: String?): PaymentMethod2? = keyMap[identifier?.uppercase()]

        /**
         * Beyond each entry's own identifier, the added pairs make "RER" resolve to REKA as well,
         * so fromIdentifier("RER") returns REKA although no entry carries that identifier.
         */
        private val keyMap: Map<String, PaymentMethod2> = PaymentMethod2.values()
            .associateBy { it.identifier } +
            ("REK" to REKA) +
            ("RER" to REKA)
    }
}
