package app.journey.extensions

import math.Matrix4
import java.nio.ByteBuffer

/**
 * The matrix is written before the view is taken; asFloatBuffer starts at the buffer's current position and uses
 * its byte order.
 */
fun readFloatBuffer(matrix: Matrix4, byteBuffer: ByteBuffer, floatArray: FloatArray) {
    matrix.writeTo(byteBuffer)
    val floatBuffer = byteBuffer.asFloatBuffer()
    floatBuffer.get(floatArray)
}
