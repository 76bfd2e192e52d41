/*
 * Holds one invoice transaction as parsed from a JSON response. Gson fills the private constructor
 * fields, and the overrides expose them as read-only accessors of InvoiceTransaction. Each
 * accessor returns its field unchanged, except type(), which is constant. The JSON key
 * transactionDate lands in the date field.
 */
package com.zalririx.sdk.api.domains.invoice

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.ISO8601Date
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Money
import com.zalririx.sdk.api.domains.user.payment.BillingAccount
import com.google.gson.annotations.SerializedName

/**
 * Kept from shrinking so that Gson can still find the class and its field names by reflection at
 * runtime.
 */
@Keep
data class InvoiceTransactionRest(
    private val items: List<InvoiceItem>,
    private val id: String,
    private val externalId: String,
    private val userId: String,
    private val currency: String,
    private val amount: Money,
    private val community: String,
    private val createdAt: Instant,
    private val openedAt: Instant?,
    private val settledAt: Instant?,
    @field:SerializedName("transactionDate") private val date: ISO8601Date,
    private val status: Transaction.Status,
    private val billingAccount: BillingAccount
) : InvoiceTransaction {

    override fun amount(): Money = amount

    override fun billingAccount(): BillingAccount = billingAccount

    override fun community(): String = community

    override fun createdAt(): Instant = createdAt

    override fun currency(): String = currency

    override fun date(): ISO8601Date = date

    override fun externalId(): String = externalId

    override fun id(): String = id

    override fun items(): List<InvoiceItem> = items

    override fun openedAt(): Instant? = openedAt

    override fun settledAt(): Instant? = settledAt

    override fun status(): Transaction.Status = status

    /**
     * Not backed by a field: every instance reports INVOICE, whatever the payload says.
     */
    override fun type(): Transaction.Type = Transaction.Type.INVOICE

    override fun userId(): String = userId
}
