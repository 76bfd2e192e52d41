/*
 * Deserializes Transaction by comparing the raw "type" string with two literals, with no enum
 * step. A match deserializes the same element as InvoiceTransactionRest or CreditBillTransaction,
 * and any other value yields null.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.invoice.CreditBillTransaction
import com.zalririx.sdk.api.domains.invoice.InvoiceTransactionRest
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class TransactionTypeAdapter : JsonDeserializer<Transaction> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        deserializationContext: JsonDeserializationContext
    ): Transaction? {
        // asString throws if "type" is an object or array. A missing key gives null, which falls
        // to the else branch.
        val typeField = jsonElement.asJsonObject.get("type")?.asString

        // The match is exact and case-sensitive: "invoice" gives InvoiceTransactionRest and
        // "creditBill" gives CreditBillTransaction, while "Invoice" or "credit_bill" returns null.
        return when (typeField) {
            "invoice" -> deserializationContext.deserialize(
                jsonElement,
                InvoiceTransactionRest::class.java
            )

            "creditBill" -> deserializationContext.deserialize(
                jsonElement,
                CreditBillTransaction::class.java
            )

            else -> null
        }
    }
}
