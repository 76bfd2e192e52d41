/*
 * Names four directions and classes each as horizontal (left, right) or vertical (up, down).
 */
package geo.direction

enum class Direction {
    TO_LEFT,
    UP,
    TO_RIGHT,
    DOWN,
    ;

    fun isHorizontal(): Boolean {
        return this == TO_LEFT || this == TO_RIGHT
    }

    fun isVertical(): Boolean {
        return this == UP || this == DOWN
    }
}
