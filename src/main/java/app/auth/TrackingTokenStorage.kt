/*
 * Suspending contract for saving and loading a tracking token string, with null when none exists.
 */
package app.auth

interface TrackingTokenStorage {
    suspend fun saveToken(token: String)
    suspend fun loadToken(): String?
}
