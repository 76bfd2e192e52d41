package app.calsara

/**
 * Callback for the calsara activation
 *
 */
public interface ActivationCallback {
    /**
     * Called if the calsara data was successfully downloaded
     *
     * @param carrierId carrier ID of the smartphone
     */
    public fun onSuccess(carrierId: String?)

    /**
     * Called if the server returns a warning for an activation
     *
     * @param errorMessage error message from the server
     */
    public fun onWarning(errorMessage: String?)

    /**
     * Called if an error occurred during the activation process. Either due to a call failure
     * to the CalsaRa Server or failed token updates.
     *
     * @param errorMessage description of the error
     * @param baseError internal error in case of a call failure to the CalsaRa server
     * @param tokenError internal error in case of failed updates of keys in the [BaseTokenStore]
     */
    public fun onError(
        errorMessage: String?,
        baseError: Int,
        tokenError: CharSequence?,
    )
}
