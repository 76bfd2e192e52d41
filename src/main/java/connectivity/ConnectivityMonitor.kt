package connectivity

/**
 * Source of connectivity events.
 */
interface ConnectivityMonitor {
    fun register(listener: ConnectivityListener)

    fun removeListener(listener: ConnectivityListener)
}
