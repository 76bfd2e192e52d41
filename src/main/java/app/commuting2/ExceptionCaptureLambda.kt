package app.commuting2

import kotlin.jvm.internal.Ref

/**
 * Lets a callback report an exception into a Ref shared with the caller, which reads element after
 * the call; the last exception received wins.
 */
class ExceptionCaptureLambda(private val error: Ref.ObjectRef<Exception>) : (Exception) -> Unit {
    /**
     * Stores the received exception in the captured reference
     *
     * @param exception [Exception] object received
     */
    fun setError(exception: Exception) {
        error.element = exception
    }

    /**
     * Stores the received exception in the captured reference
     *
     * @param p1 [Exception] object received
     *
     * @see setError
     */
    override operator fun invoke(p1: Exception) {
        setError(p1)
    }


}
