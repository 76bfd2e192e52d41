/*
 * Reads an image file's EXIF orientation tag as a turn of 0, 90, 180 or 270 degrees, and builds a
 * new bitmap rotated by such an angle.
 */
package tiles

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File

/**
 * The rotation a camera photo's EXIF orientation asks for, in degrees, and the bitmap turned by it.
 */
object ExifHelper {

    /** 0 when the file has no orientation tag or it needs no turn. */
    fun readOrientation(file: File): Int =
        when (ExifInterface(file.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            // Only the three pure rotations map to angles; flipped or transposed orientations fall
            // to else and give 0.
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

    /**
     * With a rotation matrix, createBitmap sizes the result to the turned bounds, so 90 or 270
     * swap width and height; true filters pixels while turning.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
}
