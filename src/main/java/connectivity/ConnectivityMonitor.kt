/*
 * Lets listeners register and unregister for connectivity events, answers the current connection
 * and airplane mode on demand, and attaches to a lifecycle registrant.
 */
package connectivity

import com.zalririx.sdk.internal.domains.ConnectivityEvent.Connection
import events.DataEventSource
import events.LifeCycleRegistrant

/**
 * Source of connectivity events.
 */
interface ConnectivityMonitor : DataEventSource<ConnectivityListener> {
    fun register(listener: ConnectivityListener)

    fun unregister(listener: ConnectivityListener)

    fun getConnection(): Connection

    fun attach(parent: LifeCycleRegistrant)

    fun isAirplaneModeOn(): Boolean
}
