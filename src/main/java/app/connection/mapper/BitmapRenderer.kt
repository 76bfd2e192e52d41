package app.connection.mapper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import androidx.viewbinding.ViewBinding
import java.io.File
import java.io.IOException
import java.io.OutputStream

/** Renders a view into a bitmap using a given layout binding of the view. */
object BitmapRenderer {

    /** Renders the root view of the binding at the given width and writes it in WebP format to the stream. */
    fun renderToStream(
        outputStream: OutputStream, binding: ViewBinding, width: Int
    ) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            width, View.MeasureSpec.EXACTLY)
        // The height is left unconstrained, so the view takes its natural height for the fixed
        // width.
        val heightSpec = View.MeasureSpec.UNSPECIFIED

        binding.root.measure(widthSpec, heightSpec)
        val right = binding.root.measuredWidth
        val bottom = binding.root.measuredHeight
        // Layout must follow measure. The measured size also sizes the bitmap, and createBitmap
        // throws for a zero width or height.
        binding.root.layout(0, 0, right, bottom)

        val bitmap = Bitmap.createBitmap(right, bottom, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        // Bitmap and canvas share one density, so drawing onto this canvas is not rescaled between
        // them.
        bitmap.density = DisplayMetrics.DENSITY_LOW
        canvas.density = DisplayMetrics.DENSITY_LOW

        canvas.save()
        binding.root.draw(canvas)
        canvas.restore()

        try {
            // WEBP_LOSSLESS exists only from API 30; older versions fall back to the plain WEBP
            // format.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(
                    Bitmap.CompressFormat.WEBP_LOSSLESS, 100, outputStream)
            } else {
                bitmap.compress(
                    Bitmap.CompressFormat.WEBP, 100, outputStream)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The bitmap is recycled even when compression fails, so it never outlives this call.
            bitmap.recycle()
        }
    }

    /**
     * Reads the EXIF attribute from the image file and returns [ExifInterface] orientation rotation in degrees.
     */
    fun readExifRotation(image: File): Int {
        // Stays 0 when the file cannot be read. Mirrored or missing orientation values also give
        // 0.
        var rotation = 0
        try {
            val imageOrientation =
                ExifInterface(image.absolutePath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            rotation =
                when (imageOrientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return rotation
    }

    /**
     * Rotate the provided bitmap by the given angle (in degrees).
     */
    fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // Returns a filtered, rotated bitmap built from the input. The caller keeps ownership of
        // the input and decides when to recycle it.
        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )
    }
}
