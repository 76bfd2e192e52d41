/*
 * Maps transaction status strings to Transaction.Status.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.invoice.Transaction
import com.google.gson.JsonParseException

internal object TransactionStatusParser : (String?) -> Transaction.Status {
    /**
     * Unlike the other parsers, this one has no fallback: null, such as a JSON null status, or any
     * unknown string throws JsonParseException.
     */
    override fun invoke(str: String?): Transaction.Status = when (str) {
        "open" -> Transaction.Status.OPEN
        "draft" -> Transaction.Status.DRAFT
        "settled" -> Transaction.Status.SETTLED
        else -> throw JsonParseException("Unexpected 'status' for Transaction.Status")
    }
}
