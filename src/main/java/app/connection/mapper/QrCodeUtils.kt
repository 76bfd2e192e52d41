/*
 * Turns ticket data into a bitmap for display. createTicketBitmap first encodes the Base64-decoded
 * text as a QR code. When that path is skipped or yields null, it falls back to a Base64-encoded
 * image that is decoded and enlarged by a whole-number factor. Both helpers log exceptions from
 * their bodies and return null.
 */
package app.connection.mapper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color.BLACK
import android.graphics.Color.WHITE
import android.util.Base64
import android.util.Log
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import java.util.EnumMap
import kotlin.math.floor

object QrCodeUtils {

  fun createTicketBitmap(
    ticketDto: TicketDto,
    maxWidth: Int,
    maxHeight: Int,
    useFallback: Boolean
  ): Bitmap? {
    if (ticketDto.qrCodeContent != null && !useFallback) {
      val rawString = Base64.decode(ticketDto.qrCodeContent, Base64.NO_WRAP)
      // A null QR result retries with useFallback true, so the recursion ends after one step at
      // the image path.
      return createQrCode(String(rawString), maxWidth, maxHeight)
        ?: createTicketBitmap(ticketDto, maxWidth, maxHeight, true)
    }
    return ticketDto.mcsQrCodeContent?.run {
      val rawImage = Base64.decode(this, Base64.NO_WRAP)
      decodeScaledImage(rawImage, maxWidth, maxHeight)
    }
  }

  fun createQrCode(rawStringContent: String, maxWidth: Int, maxHeight: Int): Bitmap? {
    return try {
      val hints: EnumMap<EncodeHintType, Any> = EnumMap(EncodeHintType::class.java)
      // A zero margin drops the quiet border so the code fills the requested size.
      hints[EncodeHintType.MARGIN] = 0
      val qrCodeWriter = MultiFormatWriter()

      val bitMatrix = qrCodeWriter.encode(
        rawStringContent,
        BarcodeFormat.QR_CODE,
        maxWidth,
        maxHeight, // width, height
        hints
      )

      val matrixWidth = bitMatrix.width
      val matrixHeight = bitMatrix.height
      val pixels = IntArray(matrixHeight * matrixWidth)

      for (y in 0 until matrixHeight) {

        val offset = y * matrixWidth
        for (x in 0 until matrixWidth) {

          // Pixels are stored row by row, so index y * width + x maps matrix cell (x, y).
          pixels[offset + x] = if (bitMatrix.get(x, y)) BLACK else WHITE
        }
      }

      val codeBitmap: Bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888)
      codeBitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
      codeBitmap
    } catch (ex: Exception) {
      Log.e("QrCodeUtils", ex.message, ex)
      null
    }
  }

  private fun decodeScaledImage(
    rawData: ByteArray,
    maxSizeW: Int,
    maxSizeH: Int
  ): Bitmap? {
    return try {
      BitmapFactory.decodeByteArray(rawData, 0, rawData.size, null)?.run {
        val w = this.width
        val h = this.height
        // Scale is the smaller of the two whole-number ratios, and at least 1. A 100x50 image in
        // 350x420 gives min(8, 3) = 3, so 300x150. An image larger than the bounds keeps scale 1
        // and is not shrunk.
        val scale = maxOf(floor(maxSizeH / h.toDouble()).toInt().coerceAtMost(floor(maxSizeW / w.toDouble()).toInt()), 1)
        Bitmap.createScaledBitmap(this, w * scale, h * scale, false)
      }
    } catch (ex: Exception) {
      Log.e("QrCodeUtils", ex.message, ex)
      null
    }
  }
}
