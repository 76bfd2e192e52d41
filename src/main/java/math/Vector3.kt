/*
 * set overwrites all three components and returns the same vector, so calls chain.
 */
package math

/** A mutable 3-component float vector (positions, directions and RGB colours). */
class Vector3(var x: Float = 0f, var y: Float = 0f, var z: Float = 0f) {
    fun set(x: Float, y: Float, z: Float): Vector3 {
        this.x = x
        this.y = y
        this.z = z
        return this
    }
}
