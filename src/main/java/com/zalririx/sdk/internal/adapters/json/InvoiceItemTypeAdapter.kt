/*
 * Picks the concrete invoice item class from the JSON "type" field, then deserializes the whole
 * element as that class.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.invoice.InvoiceItem
import com.zalririx.sdk.api.domains.invoice.JourneyBatchInvoiceItem
import com.zalririx.sdk.api.domains.invoice.JourneyCorrectionInvoiceItem
import com.zalririx.sdk.api.domains.invoice.JourneyInvoiceItem
import com.zalririx.sdk.api.domains.invoice.VoucherInvoiceItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

/**
 * Returns null when no item type can be read, so callers must allow null items.
 */
class InvoiceItemTypeAdapter : JsonDeserializer<InvoiceItem?> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): InvoiceItem? {
        // A missing "type" key, or one that deserializes to null such as a JSON null, ends the
        // call with null; a non-object element makes asJsonObject throw.
        val itemType = jsonElement.asJsonObject["type"]
            ?.let { jsonDeserializationContext.deserialize<InvoiceItem.Type>(it, InvoiceItem.Type::class.java) }
            ?: return null

        // The when has no else branch, so it must cover every InvoiceItem.Type constant; adding a
        // constant needs a new branch here.
        val targetType = when (itemType) {
            InvoiceItem.Type.JOURNEY -> JourneyInvoiceItem::class.java
            InvoiceItem.Type.JOURNEY_BATCH -> JourneyBatchInvoiceItem::class.java
            InvoiceItem.Type.JOURNEY_CORRECTION -> JourneyCorrectionInvoiceItem::class.java
            InvoiceItem.Type.VOUCHER -> VoucherInvoiceItem::class.java
        }

        // Deserializing as the concrete class rather than InvoiceItem keeps the context from
        // sending the element back to this adapter.
        return jsonDeserializationContext.deserialize(jsonElement, targetType)
    }
}
