/*
 * Every mutator writes into values in place and returns this, so calls chain. multiply goes
 * through a scratch array because multiplyMM's result must not overlap an input.
 */
package math

import android.opengl.Matrix
import java.nio.ByteBuffer

/** A 4x4 column-major float matrix as OpenGL ES expects it, built on android.opengl.Matrix. */
class Matrix4 {
    /**
     * Starts as the identity, so an untouched Matrix4 leaves points unchanged.
     */
    val values = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    private val scratch = FloatArray(16)

    fun set(other: Matrix4): Matrix4 {
        other.values.copyInto(values)
        return this
    }

    /** this = this * other */
    fun multiply(other: Matrix4): Matrix4 {
        Matrix.multiplyMM(scratch, 0, values, 0, other.values, 0)
        scratch.copyInto(values)
        return this
    }

    fun setLookAt(eye: Vector3, center: Vector3, up: Vector3): Matrix4 {
        Matrix.setLookAtM(values, 0, eye.x, eye.y, eye.z, center.x, center.y, center.z, up.x, up.y, up.z)
        return this
    }

    /** Orthographic projection; a left-handed one flips the z axis. */
    fun setOrtho(
        left: Float = 0f,
        right: Float,
        bottom: Float = 0f,
        top: Float,
        zNear: Float,
        zFar: Float,
        leftHanded: Boolean = false,
    ): Matrix4 {
        Matrix.orthoM(values, 0, left, right, bottom, top, zNear, zFar)
        // scaleM multiplies on the right, so the z of incoming points is negated before the
        // orthographic projection applies.
        if (leftHanded) Matrix.scaleM(values, 0, 1f, 1f, -1f)
        return this
    }

    fun translate(x: Float, y: Float, z: Float): Matrix4 {
        // translateM also multiplies on the right, so the shift applies to points before the
        // existing transform.
        Matrix.translateM(values, 0, x, y, z)
        return this
    }

    /** Writes the 16 values into buffer at its current position, leaving the position where it was. */
    fun writeTo(buffer: ByteBuffer) {
        val start = buffer.position()
        // Absolute puts leave the position alone. The buffer needs 64 bytes from start, written in
        // its own byte order.
        values.forEachIndexed { i, v -> buffer.putFloat(start + i * 4, v) }
    }
}
