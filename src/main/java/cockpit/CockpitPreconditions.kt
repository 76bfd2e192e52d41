/*
 * Holds the user and device conditions for the cockpit feature and reports how many of them are
 * unmet.
 */
package cockpit

data class CockpitPreconditions(
        val isCockpitEnabledByUser: Boolean = false,
        val showCockpitOnboarding: Boolean = false,
        val isBluetoothPermissionGranted: Boolean = false,
        val isLocationPermissionGranted: Boolean = false,
        val isBluetoothEnabled: Boolean = false,
        val isLocationEnabled: Boolean = false
) {
    // The onboarding flag is not a precondition and is left out here
    private val preconditionFlags = listOf(
            isCockpitEnabledByUser,
            isBluetoothPermissionGranted,
            isLocationPermissionGranted,
            isBluetoothEnabled,
            isLocationEnabled,
    )

    /**
     * Counts the false entries among the five flags. With the defaults all of them are false, so
     * this returns 5 and allMet is false.
     */
    fun countDisabled() = preconditionFlags.count { !it }
    fun allMet() = countDisabled() == 0
}
