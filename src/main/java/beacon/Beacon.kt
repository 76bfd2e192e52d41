/*
 * Holds one scanned beacon's identity, read from JSON by Gson, and exposes it through the
 * BeaconData accessors.
 */
package beacon

import com.google.gson.annotations.SerializedName

/**
 * A beacon seen in a scan (iBeacon identity: proximity uuid, major, minor).
 */
data class Beacon(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("major") val major: Int,
    @SerializedName("minor") val minor: Int
) : BeaconData {
    override fun uuid(): String = uuid

    override fun major(): Int = major

    override fun minor(): Int = minor
}
