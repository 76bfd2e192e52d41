/*
 * Interceptor that leaves requests untouched and only inspects responses, returning each one as
 * received.
 */
package app.interceptor

import com.zalririx.sdk.api.domains.Instant
import logging2.LogSink
import logging2.logDebug
import okhttp3.Interceptor
import okhttp3.Response
import servertime.OffsetType
import timing.TrackingTimer

/**
 * Server clock check on every API response: when the response's Date header is off from the
 * server clock by more than its tolerance, the clock is reset so
 * it syncs again.
 */
class AuthHeaderConfig(
    private val logService: LogSink,
    private val serverClock: TrackingTimer
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A response without a parseable Date header skips the check entirely.
        response.headers.getDate("Date")?.let { date ->
            val synced = serverClock.currentState().source == OffsetType.SERVER_CLOCK
            if (synced && serverClock.isExpired(Instant.ofEpochMilli(date.time))) {
                logService.logDebug("AuthHeaderConfig", "server clock out of sync with $date, resyncing")
                serverClock.reset()
            }
        }
        return response
    }
}
