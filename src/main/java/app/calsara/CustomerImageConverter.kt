/*
 * Turns the Base64 photo text of a security element into a Bitmap. If the decoded data lacks the
 * two JPEG end-marker bytes, they are added before decoding.
 */
package app.calsara

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import ch.sbb.spc.CalsaRaMobileSecurityElement

class CustomerImageConverter {
    private fun appendJpegEndMarker(imageBytes: ByteArray): ByteArray {
        val endMarker = byteArrayOf(0xFF.toByte(), 0xD9.toByte())
        // copyOf pads the two new slots with zeros, which are then overwritten: 3 input bytes
        // become 5, with the marker at indices 3 and 4.
        return imageBytes.copyOf(imageBytes.size + endMarker.size).also {
            it[imageBytes.size] = endMarker[0]
            it[imageBytes.size + 1] = endMarker[1]
        }
    }

    private fun hasJpegEndMarker(imageBytes: ByteArray): Boolean =
        imageBytes.size >= 2 && imageBytes[imageBytes.size - 2] == 0xFF.toByte()
            && imageBytes[imageBytes.size - 1] == 0xD9.toByte()

    /**
     * Decodes the photo in [securityElement] into a [Bitmap].
     */
    fun decodePhoto(securityElement: CalsaRaMobileSecurityElement?): Bitmap? {
        val photoData = securityElement?.photo?.photoData
        if (photoData != null) {
            // Keeps the text before the first "=": "QUJD==" splits into "QUJD", "", "" and the
            // empty tail is dropped, so decoding runs without padding.
            val base64Data = photoData.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            val imageBytes =
                Base64.decode(base64Data, Base64.NO_PADDING) ?: return null
            return if (hasJpegEndMarker(imageBytes))
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            else appendJpegEndMarker(imageBytes).let {
                BitmapFactory.decodeByteArray(it, 0, it.size)
            }
        }
        return null
    }

    companion object
}
