package app.flow.error

/**
 * Not caught separately in the MELRIVEL flow, so it reaches handleError like any exception.
 */
internal class FlowRetryException : RuntimeException {
    internal constructor(message: String?) : super(message)
    internal constructor(message: String, cause: Throwable?) : super(message, cause)
}
