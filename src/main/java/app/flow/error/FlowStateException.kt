package app.flow.error

/**
 * Caught by the MELRIVEL networking helpers to show a connection dialog offering a retry.
 */
internal class FlowStateException : RuntimeException {
    internal constructor(message: String?) : super(message)
    internal constructor(message: String, cause: Throwable?) : super(message, cause)
}
