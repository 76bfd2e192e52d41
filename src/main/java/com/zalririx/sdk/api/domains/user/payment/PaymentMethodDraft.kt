/*
 * Describes payment methods that are about to be created, as Gson-annotated Kotlin data classes
 * that share one sealed interface. Each variant takes an alias and a provider type in its
 * constructor and fixes its own PaymentMethodType in its body, so a caller picks the method by
 * choosing the class, not by passing a type value. PayPal adds an optional community id. The card
 * variants instead implement ExpiringPaymentMethodDraft and also carry an expiry and a masked card
 * number.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.google.gson.annotations.SerializedName

/**
 * Because the interface is sealed, a `when` over it can be exhaustive without an else branch, so
 * adding a variant forces every such `when` to handle it.
 */
sealed interface PaymentMethodDraft {
    /**
     * Alias of the payment method.
     */
    val alias: String

    /**
     * Payment provider of the payment method.
     */
    val paymentProviderType: PaymentProviderType

    /**
     * Type of the payment method.
     */
    val type: PaymentMethodType

    // No method specific properties needed

    data class SepaLastschrift(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType
    ) : PaymentMethodDraft {
        /**
         * Declared in the body, not the constructor, so the caller cannot set it. It is also left
         * out of the generated equals, hashCode, toString and copy: two drafts with the same alias
         * and provider compare equal.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.SEPA_LASTSCHRIFT
    }

    // No method specific properties needed

    data class EasyPay(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType
    ) : PaymentMethodDraft {
        /**
         * Gson still writes this body property under the "type" key, which tells the receiver
         * which variant the JSON is.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.EASY_PAY
    }

    // No method specific properties needed

    data class Melrivel(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType
    ) : PaymentMethodDraft {
        /**
         * Fixed to MELRIVEL for every instance, and copy() keeps it because it is not a
         * constructor parameter.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.MELRIVEL
    }

    // No method specific properties needed

    data class Byjuno(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType
    ) : PaymentMethodDraft {
        /**
         * As with the other variants, this value is what identifies a serialized Byjuno draft.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.BYJUNO
    }

    // No method specific properties needed

    data class PostFinance(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType
    ) : PaymentMethodDraft {
        /**
         * The constant here must match the class; pairing the wrong enum value would send a
         * PostFinance draft as another method.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.POST_FINANCE
    }

    /**
     * This is the only variant shown with an extra field that is not about cards, and that field
     * may be null.
     */
    data class PayPal(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType,
        @SerializedName("paypalCommunityId")
        val paypalCommunityId: CommunityId?
    ) : PaymentMethodDraft {
        /**
         * With Gson's default settings, a null paypalCommunityId is left out of the JSON rather
         * than written as null, while this type is always present.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.PAYPAL
    }

    /**
     * Card variants implement ExpiringPaymentMethodDraft, whose expiry and maskedCreditCard
     * members they override here, alongside alias and provider.
     */
    data class Visa(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType,
        @SerializedName("expiry")
        override val expiry: PaymentMethodExpiry,
        @SerializedName("maskedCreditCard")
        override val maskedCreditCard: String
    ) : ExpiringPaymentMethodDraft {
        /**
         * The four card classes below share this exact shape and differ only in the type constant
         * set here.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.VISA
    }

    /**
     * Same fields as Visa, so only this class and its MASTER_CARD type separate the two.
     */
    data class MasterCard(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType,
        @SerializedName("expiry")
        override val expiry: PaymentMethodExpiry,
        @SerializedName("maskedCreditCard")
        override val maskedCreditCard: String
    ) : ExpiringPaymentMethodDraft {
        /**
         * Set once at construction, and excluded from equality like the other variants' types.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.MASTER_CARD
    }

    /**
     * Reka is treated as an expiring card, with an expiry and a masked number.
     */
    data class Reka(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType,
        @SerializedName("expiry")
        override val expiry: PaymentMethodExpiry,
        @SerializedName("maskedCreditCard")
        override val maskedCreditCard: String
    ) : ExpiringPaymentMethodDraft {
        /**
         * Fixed to REKA.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.REKA
    }

    /**
     * The enum constant is named AMEX, not AmericanExpress.
     */
    data class AmericanExpress(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType,
        @SerializedName("expiry")
        override val expiry: PaymentMethodExpiry,
        @SerializedName("maskedCreditCard")
        override val maskedCreditCard: String
    ) : ExpiringPaymentMethodDraft {
        /**
         * Fixed to AMEX for every American Express draft.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.AMEX
    }

    /**
     * Bancontact also uses the expiring-card shape.
     */
    data class Bancontact(
        @SerializedName("alias")
        override val alias: String,
        @SerializedName("paymentProviderType")
        override val paymentProviderType: PaymentProviderType,
        @SerializedName("expiry")
        override val expiry: PaymentMethodExpiry,
        @SerializedName("maskedCreditCard")
        override val maskedCreditCard: String
    ) : ExpiringPaymentMethodDraft {
        /**
         * Fixed to BANCONTACT, so it is the last type that can be sent in a draft.
         */
        @SerializedName("type")
        override val type: PaymentMethodType = PaymentMethodType.BANCONTACT
    }
}
