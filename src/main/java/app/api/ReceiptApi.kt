/*
 * Declares two asynchronous transaction calls: one page of transactions through a
 * PagedHttpCallback, or a single transaction by its string id through an HttpCallback.
 */
package app.api

import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback

/**
 * Transactions (receipts) of the signed-in user.
 */
interface ReceiptApi {
    fun getTransactionPage(page: Page, callback: PagedHttpCallback<Transaction>)

    fun getTransaction(transactionId: String, callback: HttpCallback<Transaction>)
}

