package area

/** Watches whether the tracked trip stays inside its community's area. */
interface OutOfCommunityMonitor {
    fun stop()
}
