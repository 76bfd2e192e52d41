package geo

/** A plane point of the polygon maths: longitude as x, latitude as y, in degrees. */
data class CoordinatePair(@JvmField val longitude: Double, @JvmField val latitude: Double)
