package app.journey.extensions

import ml.b_2
import java.nio.ByteBuffer

/**
 * M runs before the view is taken; asFloatBuffer starts at the buffer's current position and uses
 * its byte order.
 */
fun b_2.readFloatBuffer(byteBuffer: ByteBuffer, floatArray: FloatArray) {
    M(byteBuffer)
    val floatBuffer = byteBuffer.asFloatBuffer()
    floatBuffer.get(floatArray)
}
