package app.calsara

/**
 * The object supports cancellation wich can be activated by [cancel].
 *
 */
public interface Cancelable {
    /**
     * Cancels a task that is currently running.
     */
    public fun cancel()
}
