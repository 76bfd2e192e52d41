/*
 * Calls a local server through a small Retrofit interface and hands each result to an HttpCallback
 * subclass, checking how successes and failures are classified. run executes the call
 * synchronously and passes the Response, or any IOException, to the callback's Retrofit entry
 * points. Those entry points then call onSuccess or onFailure, which Outcome simply records.
 * Server state carries over within a test: a created user is found afterwards, and a set number of
 * uploads fail.
 */
package com.zalririx.sdk.internal.adapters.https.model

import android.app.Application
import app.auth.GsonProvider
import com.google.gson.JsonObject
import com.zalririx.standin.ZalririxServerStandIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** How the SDK's HttpCallback turns the API's answers into success or a classified error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpCallbackTest {

    private interface Api {
        @GET("v1/users/me")
        fun user(): Call<JsonObject>

        @POST("users")
        fun createUser(@Body user: JsonObject): Call<JsonObject>

        @POST("v2/users/me/trackers/{id}/eventBatches")
        fun upload(@Path("id") tracker: String, @Body batch: okhttp3.RequestBody): Call<JsonObject>
    }

    /**
     * Records the result of one call; for each call exactly one of data and error is expected to
     * be set.
     */
    private class Outcome : HttpCallback<JsonObject>() {
        var data: JsonObject? = null
        var error: ErrorResponseInternal? = null
        override fun onSuccess(data: JsonObject) { this.data = data }
        override fun onFailure(errorResponse: ErrorResponseInternal) { error = errorResponse }
    }

    private val server = ZalririxServerStandIn()
    private val api = Retrofit.Builder().baseUrl(server.baseUrl())
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.createGson())).build().create(Api::class.java)

    @After
    fun stop() = server.stop()

    /**
     * execute blocks the calling thread. An IOException is routed to onFailure, as Retrofit's
     * Callback would receive it from an enqueued call.
     */
    private fun run(call: Call<JsonObject>) = Outcome().also { cb ->
        try {
            cb.onResponse(call, call.execute())
        } catch (e: java.io.IOException) {
            cb.onFailure(call, e)
        }
    }

    @Test
    fun missingUserIsNotFoundUntilCreated() {
        // Before any user exists, the server answers 404. The callback maps this to
        // NOT_FOUND_ERROR and keeps the message from the body.
        val missing = run(api.user()).error!!
        assertEquals(404, missing.status)
        assertEquals("not found", missing.message)
        assertEquals(ErrorResponseInternal.Kind.NOT_FOUND_ERROR, missing.getKind())

        // Creating the user changes the server's state, so the same GET then succeeds and returns
        // the id the server assigned.
        run(api.createUser(JsonObject().apply { addProperty("firstName", "Ada") }))
        val found = run(api.user())
        assertEquals("Ada", found.data!!.get("firstName").asString)
        assertEquals("user-1", found.data!!.get("id").asString)
    }

    @Test
    fun unavailableServerIsAServerErrorAndTheRetrySucceeds() {
        // Only the next upload fails; the second attempt reaches the server and is the one batch
        // stored for t1.
        server.failUploads(1)
        // The same body is sent twice; a body built from a string can be written more than once.
        val batch = "[]".toRequestBody("application/json".toMediaType())
        assertEquals(ErrorResponseInternal.Kind.SERVER_ERROR, run(api.upload("t1", batch)).error!!.getKind())
        assertTrue(run(api.upload("t1", batch)).error == null)
        assertEquals(1, server.batches("t1").size)
    }

    @Test
    fun unreachableServerIsANetworkError() {
        // With the server stopped, the connection fails with an IOException, so the error is built
        // from a throwable instead of a response.
        server.stop()
        val error = run(api.user()).error!!
        assertTrue(error.isMadeFromThrowable())
        assertEquals(ErrorResponseInternal.Kind.NETWORK_ERROR, error.getKind())
    }
}
