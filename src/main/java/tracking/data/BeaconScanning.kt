package tracking.data

import com.google.gson.annotations.SerializedName

/**
 * Whether the server asks a tracker to scan for station beacons.
 */
data class BeaconScanning(
    @SerializedName("enabled") val enabled: Boolean
)
