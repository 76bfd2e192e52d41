/*
 * Turns a JSON object into the matching concrete PaymentMethod class by reading its "type" field.
 * The field is first converted to a PaymentMethodType through the Gson context. That value then
 * selects one of eleven REST classes, and the whole element is deserialized again as that class. A
 * null context or element, or a type that comes back null, gives null instead of throwing.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.user.payment.PaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.internal.domains.user.payment.methods.AmericanExpressPaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.BancontactPaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.ByjunoPaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.EasyPayPaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.MasterCardPaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.PayPalPaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.PostFinancePaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.RekaPaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.SepaLastschriftPaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.MelrivelPaymentMethodRest
import com.zalririx.sdk.internal.domains.user.payment.methods.VisaPaymentMethodRest
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Gson deserializer for the PaymentMethod interface. It only reads JSON and adds no serialization.
 */
class PaymentMethodTypeAdapter : JsonDeserializer<PaymentMethod> {

    override fun deserialize(
        jsonElement: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): PaymentMethod? {
        // All three parameters are nullable here, so the method returns null rather than failing
        // when either the context or the element is missing; typeOfT is never read.
        if (context != null && jsonElement != null) {
            // asJsonObject throws if the element is not a JSON object. A missing "type" key makes
            // get return null, so ?.let skips the enum conversion and paymentMethodType stays
            // null.
            val paymentMethodType = jsonElement.asJsonObject
                .get("type")?.let {
                    context.deserialize<PaymentMethodType>(
                        it,
                        PaymentMethodType::class.java
                    )
                }

            // The when has no else branch, so adding a constant to PaymentMethodType stops this
            // from compiling until a branch is added. For example, a type that the context maps to
            // PaymentMethodType.PAYPAL yields a PayPalPaymentMethodRest built from the same
            // element, type field included.
            return when (paymentMethodType) {
                PaymentMethodType.VISA -> context.deserialize<VisaPaymentMethodRest>(
                    jsonElement,
                    VisaPaymentMethodRest::class.java
                )
                PaymentMethodType.MASTER_CARD -> context.deserialize<MasterCardPaymentMethodRest>(
                    jsonElement,
                    MasterCardPaymentMethodRest::class.java
                )
                PaymentMethodType.EASY_PAY -> context.deserialize<EasyPayPaymentMethodRest>(
                    jsonElement,
                    EasyPayPaymentMethodRest::class.java
                )
                PaymentMethodType.POST_FINANCE -> context.deserialize<PostFinancePaymentMethodRest>(
                    jsonElement,
                    PostFinancePaymentMethodRest::class.java
                )
                PaymentMethodType.AMEX -> context.deserialize<AmericanExpressPaymentMethodRest>(
                    jsonElement,
                    AmericanExpressPaymentMethodRest::class.java
                )
                PaymentMethodType.BANCONTACT -> context.deserialize<BancontactPaymentMethodRest>(
                    jsonElement,
                    BancontactPaymentMethodRest::class.java
                )
                PaymentMethodType.BYJUNO -> context.deserialize<ByjunoPaymentMethodRest>(
                    jsonElement,
                    ByjunoPaymentMethodRest::class.java
                )
                PaymentMethodType.PAYPAL -> context.deserialize<PayPalPaymentMethodRest>(
                    jsonElement,
                    PayPalPaymentMethodRest::class.java
                )
                PaymentMethodType.MELRIVEL -> context.deserialize<MelrivelPaymentMethodRest>(
                    jsonElement,
                    MelrivelPaymentMethodRest::class.java
                )
                PaymentMethodType.REKA -> context.deserialize<RekaPaymentMethodRest>(
                    jsonElement,
                    RekaPaymentMethodRest::class.java
                )
                PaymentMethodType.SEPA_LASTSCHRIFT -> context.deserialize<SepaLastschriftPaymentMethodRest>(
                    jsonElement,
                    SepaLastschriftPaymentMethodRest::class.java
                )
                // Reached when "type" is absent or the context could not turn it into a
                // PaymentMethodType, so the caller receives a null payment method.
                null -> null
            }
        } else {
            // Without a context the concrete class cannot be deserialized, so null is returned.
            return null
        }
    }

}
