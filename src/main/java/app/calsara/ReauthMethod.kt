/*
 * Ways to reauthenticate: device screen lock, or fingerprint only.
 */
package app.calsara

enum class ReauthMethod {
    DEVICE_SCREENLOCK,
    FINGERPRINT_ONLY
}
