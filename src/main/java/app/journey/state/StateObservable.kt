package app.journey.state

/**
 * Observable of tracking state
 */
open class StateObservable {

    /**
     * Mutable and unsynchronised; a set, so adding the same listener twice registers it once.
     */
    val listeners = mutableSetOf<Listener>()

    interface Listener {
        /**
         * Called when the tracking state changed.
         *
         * @param state The current tracking state of the tracked activity.
         */
        fun onStateChanged(state: TrackingState)
    }
}
