/*
 * Carries the broadcast action and error code that FlushingEventBroadcast.report puts into the
 * failure intent it sends.
 */
package app.tracking4

/** Why tracking data could not be synced, as told to the tracker's flush receiver: a broadcast action and error code. */
data class ErrorReasons(val action: String, val errorCode: Int) {
    companion object {
        /** A failed sync with no server error code. */
        @JvmStatic
        fun defaults() = ErrorReasons("com.zalririx.sdk.events.PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED", 0)
    }
}
