package app.calsara

/**
 * Listener for results or errors that occur during fingerprint handling.
 */
public interface FingerprintListener {
    /**
     * Called, if the fingerprint could have been successfully authorized.
     */
    public fun onFingerprintSuccess()

    /**
     * Called, if the fingerprint could not have been authorized.
     */
    public fun onFingerprintError(
        errorCode: Int,
        sequence: CharSequence?,
    )
}
