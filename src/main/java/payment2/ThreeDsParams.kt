/*
 * Turns optional intrum* settings into string POST parameters and reads indexed JSON values back
 * into a list. toMap visits every field in a fixed order and hands each value to putIfNotNull,
 * keyed by the matching IntrumField wire name. Booleans go through putFlag, which spells them with
 * per-field values, and customData expands into one 1-based key per element. readIndexedValues
 * reads JSON keys built with the same _N_ pattern that toMap writes.
 */
package payment2

import app.support.optJsonString as optStringOrNull
import app.support.putIfNotNull
import org.json.JSONObject

/** Опциональные параметры intrum* для POST-запроса. */
data class ThreeDsParams(
    val subtype: String?,
    val customerEmailConfirmed: Boolean?,
    val customerInfo1: String?,
    val customerInfo2: String?,
    val deliveryMethod: String?,
    val deviceFingerprintId: String?,
    val paperInvoice: Boolean?,
    val repaymentType: Int?,
    val riskOwner: String?,
    val siteId: String?,
    val verifiedDocument1Type: String?,
    val verifiedDocument1Number: String?,
    val verifiedDocument1Issuer: String?,
    val customData: List<String>?,
    val firstRateAmount: Int?,
) {
    /** POST-параметры. Пустые поля отбрасываются. */
    fun toMap(): Map<String, String> {
        // Keys come from the IntrumField entries, so changing a wire name means editing the enum,
        // not this map.
        return buildMap {
            putIfNotNull(Helpers.IntrumField.SUBTYPE.parameter, subtype)
            // Booleans go through putFlag so that fields with their own spellings, such as
            // PAPER_INVOICE, get YES or NO instead of true or false.
            putFlag(Helpers.IntrumField.CUSTOMER_EMAIL_CONFIRMED, customerEmailConfirmed)
            putIfNotNull(Helpers.IntrumField.CUSTOMER_INFO_1.parameter, customerInfo1)
            putIfNotNull(Helpers.IntrumField.CUSTOMER_INFO_2.parameter, customerInfo2)
            putIfNotNull(Helpers.IntrumField.DELIVERY_METHOD.parameter, deliveryMethod)
            putIfNotNull(Helpers.IntrumField.DEVICE_FINGERPRINT_ID.parameter, deviceFingerprintId)
            putFlag(Helpers.IntrumField.PAPER_INVOICE, paperInvoice)
            // A null repaymentType stays null through ?.toString(), so putIfNotNull receives null
            // rather than the text "null".
            putIfNotNull(Helpers.IntrumField.REPAYMENT_TYPE.parameter, repaymentType?.toString())
            putIfNotNull(Helpers.IntrumField.RISK_OWNER.parameter, riskOwner)
            putIfNotNull(Helpers.IntrumField.SITE_ID.parameter, siteId)
            putIfNotNull(Helpers.IntrumField.VERIFIED_DOCUMENT_TYPE.parameter, verifiedDocument1Type)
            putIfNotNull(Helpers.IntrumField.VERIFIED_DOCUMENT_NUMBER.parameter, verifiedDocument1Number)
            putIfNotNull(Helpers.IntrumField.VERIFIED_DOCUMENT_ISSUER.parameter, verifiedDocument1Issuer)
            // Each element gets its own key numbered from 1: two values give intrumCustomData_1_
            // and intrumCustomData_2_.
            customData?.forEachIndexed { index, value ->
                putIfNotNull("${Helpers.IntrumField.CUSTOM_DATA.parameter}_${index + 1}_", value)
            }
            putIfNotNull(Helpers.IntrumField.FIRST_RATE_AMOUNT.parameter, firstRateAmount?.toString())
        }
    }

    /**
     * Named companion, so toMap reaches its members as Helpers.IntrumField.
     */
    companion object Helpers {
        fun MutableMap<String, String>.putFlag(field: IntrumField, value: Boolean?) {
            // true maps to trueValue and false to falseValue, falling back to the literal strings
            // when the enum leaves them null: PAPER_INVOICE true becomes YES,
            // CUSTOMER_EMAIL_CONFIRMED true becomes true.
            putIfNotNull(field.parameter, value?.let { if (it) field.trueValue ?: "true" else field.falseValue ?: "false" })
        }

        /** Читает значения [prefix]_1_ … [prefix]_[count]_; null, если ни одного нет. */
        fun readIndexedValues(json: JSONObject, prefix: String, count: Int): List<String>? {
            // A count of zero or less gives an empty range, so the result is null.
            val values = buildList<String?> {
                for (index in 1..count) {
                    // Missing indices are dropped rather than kept as gaps, so only _1_ and _3_
                    // present gives a two-element list.
                    add(json.optStringOrNull("${prefix}_${index}_"))
                }
            }.filterNotNull()
            // An empty list becomes null, matching how toMap writes nothing for a null customData.
            return if (values.isEmpty()) null else values
        }

        /**
         * trueValue and falseValue are read only by putFlag; other fields use parameter alone.
         */
        enum class IntrumField(
            val parameter: String,
            /** Значения флага в API отличаются от true/false — задаются явно. */
            val trueValue: String? = null,
            val falseValue: String? = null,
        ) {
            /**
             * The only key without the intrum prefix.
             */
            SUBTYPE("sub_pmethod"),
            CUSTOMER_EMAIL_CONFIRMED("intrumCustomerEmailConfirmed"),
            CUSTOMER_INFO_1("intrumCustomerInfo1"),
            CUSTOMER_INFO_2("intrumCustomerInfo2"),
            DELIVERY_METHOD("intrumDeliveryMethod"),
            DEVICE_FINGERPRINT_ID("intrumDeviceFingerprintId"),
            PAPER_INVOICE("intrumPaperInvoice", "YES", "NO"),
            REPAYMENT_TYPE("intrumRepaymentType"),
            RISK_OWNER("intrumRiskOwner"),
            SITE_ID("intrumSiteID"),
            VERIFIED_DOCUMENT_TYPE("intrumVerifiedDocument1Type"),
            VERIFIED_DOCUMENT_NUMBER("intrumVerifiedDocument1Number"),
            VERIFIED_DOCUMENT_ISSUER("intrumVerifiedDocument1Issuer"),
            /**
             * Only a stem: toMap appends the _N_ suffix, and readIndexedValues callers pass it as
             * the prefix.
             */
            CUSTOM_DATA("intrumCustomData"),
            FIRST_RATE_AMOUNT("intrumFirstRateAmount"),
        }
    }
}
