package app.connection.mapper

import android.location.Address

object CoordinateConverter {

    @Suppress("unused")
    private val TAG = CoordinateConverter::class.java.simpleName

    /**
     * Joins locality and the first address line as "city, street". The separator appears only when
     * both are present, and the result is empty when neither is.
     */
    fun formatAddress(address: Address): String {
        val formattedAddress = StringBuilder()
        val city = address.locality
        val street = address.getAddressLine(0)
        if (city != null) {
            formattedAddress.append(city)
        }
        if (street != null && city != null) {
            formattedAddress.append(", ")
        }
        if (street != null) {
            formattedAddress.append(street)
        }
        return formattedAddress.toString()
    }

    /**
     * Convert a micro degree coordinate in degrees.
     *
     * @param coordinate The geographic coordinate in micro degrees.
     * @return The micro degree coordinate in degrees.
     */
    fun toDegrees(coordinate: Long): Double {
        return coordinate.toDouble() / 1e6
    }

    /**
     * Convert a degree coordinate in micro degrees.
     *
     * @param coordinate The geographic coordinate in degrees.
     * @return The degree coordinate in micro degrees.
     */
    fun toMicroDegrees(coordinate: Double): Long {
        // Fractions of a micro degree are truncated toward zero, so 1.5 becomes 1500000 and
        // -0.0000019 becomes -1.
        return (coordinate * 1e6).toLong()
    }

    /** toMicroDegrees under the name most callers use. */
    @JvmStatic
    fun toCoordinate(coordinate: Double): Long = toMicroDegrees(coordinate)

}
