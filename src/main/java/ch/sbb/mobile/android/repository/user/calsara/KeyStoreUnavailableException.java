package ch.sbb.mobile.android.repository.user.calsara;

/**
 * Thrown when the key store is unavailable.
 */
public class KeyStoreUnavailableException extends Exception {
}
