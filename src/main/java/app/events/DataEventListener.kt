package app.events

import com.zalririx.sdk.internal.domains.DataEvent

/**
 * Listener interface for data events.
 */
fun interface DataEventListener {
    /**
     * Called when a data event occurs.
     *
     * @param event The data event which occurred.
     */
    fun onEvent(event: DataEvent)
}
