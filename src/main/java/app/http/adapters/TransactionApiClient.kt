/*
 * Serves transaction data for ReceiptApi through Retrofit. A TransactionApi proxy is built once
 * from the given Retrofit instance. Each override maps its arguments onto a proxy call and
 * enqueues it, so results reach the caller only through the supplied callback.
 */
package app.http.adapters

import app.api.ReceiptApi
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class TransactionApiClient(authorizedV2: Retrofit) : ReceiptApi {
    private val transactionApi = authorizedV2.create(TransactionApi::class.java)

    override fun getTransactionPage(page: Page, callback: PagedHttpCallback<Transaction>) {
        // Retrofit drops a null query parameter, so a null cursor requests the list without an
        // after value.
        transactionApi.getTransactionPage(page.items(), page.after()).enqueue(callback)
    }

    override fun getTransaction(transactionId: String, callback: HttpCallback<Transaction>) {
        transactionApi.getTransaction(transactionId).enqueue(callback)
    }

    interface TransactionApi {
        @GET("users/me/transactions")
        fun getTransactionPage(
            @Query("items") items: Int,
            @Query("after") after: String?
        ): Call<List<Transaction>>

        @GET("users/me/transactions/{transactionId}")
        fun getTransaction(@Path("transactionId") transactionId: String): Call<Transaction>
    }
}
