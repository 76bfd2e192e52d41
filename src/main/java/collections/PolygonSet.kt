package collections

/** An outer polygon ([head]) with the polygons cut out of it ([tail]). */
data class PolygonSet<T>(val head: T, val tail: List<T>)
