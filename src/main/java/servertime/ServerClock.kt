package servertime

import app.api.TokenApi
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.json.InfoRest
import logging2.LogSink
import logging2.logDebug
import logging2.logErrorWithThrowable
import logging2.logWarn
import timing.TrackingTimer

/**
 * Obtains a precise server epoch time for API calls combining Server Epoch Time at Epoch Elapsed
 * Real Time and calculating the approximate time since they were received. Any access to the value
 * of this variable is thread safe.
 */
open class ServerClock(
    infoHttpAdapter: TokenApi,
    private val logService: LogSink
) : TrackingTimer {

    companion object {

        private val logTag = ServerClock::class.java.simpleName
    }

    private val infoAdapter: TokenApi = infoHttpAdapter

    /**
     * Server time in the past
     */
    private var serverTime: Instant? = null

    /**
     * Elapsed real time value at time of setting Server Time
     */
    private var elapsedAtSync: Duration? = null

    /**
     * Skips remote call to getInfo since there is already one running
     */
    private var requestPending = false

    /**
     * Difference between the device clock and the server time, taken at the first successful sync.
     */
    private var offset: Duration? = null

    private val lock = Any()

    init {
        logService.logDebug(logTag, "init hashCode=${this.hashCode()}")
    }

    /**
     * Performs a sync of the ServerTime.
     *
     * It will not sync if there is another sync going with the same purpose to avoid multiple client.
     */
    override fun reset() = synchronized(lock) {
        // At most one getInfo request is in flight; further calls while one is pending are
        // ignored, so the clock keeps its previous sync until the pending answer arrives.
        if (!requestPending) {
            requestPending = true

            infoAdapter.fetchInfo(object : HttpCallback<InfoRest?>() {
                override fun onSuccess(info: InfoRest?): Unit = synchronized(lock) {
                    logService.logDebug(logTag, "setTimeFromServerAsync getInfo success!")
                    requestPending = false
                    info?.let { setServerTime(it.time) }
                    Unit
                }

                // Clearing the flag here lets the next reset() retry; the previous serverTime and
                // elapsedAtSync stay in place, so an earlier sync is still used.
                override fun onFailure(errorResponse: ErrorResponseInternal) {
                    requestPending = false
                    logService.logErrorWithThrowable(
                        logTag, "setTimeFromServerAsync getInfo call couldn't be performed",
                        errorResponse.getThrowable()
                    )
                }
            })
        }
    }

    override fun getInterval(): Duration = offset ?: Duration.zero()

    override fun scheduleAfter(elapsedRealtimeMs: Duration): ServerTime {
        return synchronized(lock) {
            if (isSynced) {
                // Extrapolates from the last sync on the monotonic clock, so device wall-clock
                // changes do not shift the result: synced at 10_000 ms elapsed, asked at 12_500
                // ms, adds 2_500 ms to serverTime.
                val duration = elapsedRealtimeMs.subtract(elapsedAtSync)
                ServerTime(OffsetType.SERVER_CLOCK, serverTime!!.add(duration))
            } else {
                logService.logWarn(logTag, "The server timestamp hasn't been initialized")
                // Fallback before any successful sync; the source tag lets callers tell device
                // time from server-derived time.
                ServerTime(OffsetType.DEVICE_TIME, Instant.ofEpochMilli(System.currentTimeMillis()))
            }
        }
    }

    val isSynced: Boolean
        get() = synchronized(lock) {
            elapsedAtSync != null && serverTime != null
        }

    /**
     * Returns the current time based on the last server sync, or the device time if no sync
     * has happened yet.
     */
    override fun currentState(): ServerTime {
        return scheduleAfter(getElapsedRealtime())
    }

    override fun isExpired(timeToCompare: Instant): Boolean {
        val current = currentState()
        // Anything not derived from the server counts as expired, as does a distance beyond the
        // threshold in either direction, because the absolute difference is compared.
        return (current.source != OffsetType.SERVER_CLOCK
               || timeToCompare.durationTo(current.instant).abs().compareTo(TrackingTimer.TEN_SECONDS) > 0)
    }

    /**
     * To be used preferably when last information was got from the server.
     */
    private fun setServerTime(serverTime: Instant) = synchronized(lock) {
        this.serverTime = serverTime
        elapsedAtSync = getElapsedRealtime()
        // Only the first sync sets the offset; later syncs refresh serverTime and elapsedAtSync
        // but leave interval unchanged.
        if (offset == null) {
            offset = Duration.between(Instant.now(), serverTime)
        }
    }

    /**
     * Open so the elapsed-time source can be replaced, for example by a fixed value.
     */
    protected open fun getElapsedRealtime(): Duration {
        return Duration.elapsedRealtime()
    }
}
