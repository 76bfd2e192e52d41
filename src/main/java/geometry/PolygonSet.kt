/*
 * Read-only list wrapper: from copies the input with toList, so later changes to the source list
 * do not show through.
 */
package geometry

/**
 * The stations offered for check-in, nearest first, as a read-only list.
 */
class PolygonSet<T> private constructor(private val items: List<T>) : List<T> by items {

    companion object {
        @JvmStatic
        fun <T> from(items: List<T>): PolygonSet<T> = PolygonSet(items.toList())
    }
}
