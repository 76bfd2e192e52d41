/*
 * Connects an OkHttp asynchronous Call to a suspended coroutine: it resumes the continuation with
 * the response or the IOException. When invoked as a cancellation handler, it cancels the call.
 */
package app.ui

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class CallContinuation(
    private val call: Call,
    private val continuation: CancellableContinuation<Response>
) : Callback, Function1<Throwable?, Unit> {

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }

    override fun onFailure(call: Call, e: IOException) {
        // A canceled call's failure is ignored, because the coroutine has already been cancelled.
        if (call.isCanceled()) return

        continuation.resumeWithException(e)
    }

    override fun invoke(cause: Throwable?) {
        try {
            call.cancel()
        } catch (_: Throwable) {
        }
    }

}
