/*
 * Stores a picked or captured photo in a given file, then shrinks and straightens it in place.
 * createCaptureIntent builds a chooser that offers a gallery pick (or a supplied intent) plus a
 * camera capture writing to photoUri. saveCapturedPhoto copies the returned Uri into photoFile
 * through FileCopier. Only if that succeeds does it run downsampleAndRotate on the same file,
 * which re-encodes it as JPEG. It returns false on an IOException from the copy or on any
 * exception from downsampling.
 */
package tiles

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object PhotoCapture {

    private fun downsampleAndRotate(file: File) {
        var inputStream = FileInputStream(file)
        val onlyBoundsOptions = BitmapFactory.Options()
        // This first pass decodes no pixels. It only fills outWidth and outHeight.
        onlyBoundsOptions.inJustDecodeBounds = true

        BitmapFactory.decodeStream(inputStream, null, onlyBoundsOptions)
        inputStream.close()

        val maxSize = 1500
        var resizeScale = 1
        var width = onlyBoundsOptions.outWidth
        var height = onlyBoundsOptions.outHeight
        var size =
            if (width > height) width else height

        // Halves the size until the longest side is below 1500. For example, 4000 → 2000 → 1000
        // gives inSampleSize 4.
        while (size >= maxSize) {
            size /= 2
            resizeScale *= 2
        }

        inputStream = FileInputStream(file)

        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inSampleSize = resizeScale

        val bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
        inputStream.close()

        val orientation = ExifHelper.readOrientation(file)
        // For a nonzero EXIF orientation, the rotated copy replaces the decoded bitmap, and the
        // decoded bitmap is recycled.
        val rotatedBitmap = when {
            orientation != 0 && bitmap != null -> {
                val tmpBitmap = ExifHelper.rotateBitmap(bitmap, orientation)
                bitmap.recycle()
                tmpBitmap
            }
            else -> bitmap
        }

        // Overwrites the file with quality-100 JPEG of the rotated pixels. If decoding returned
        // null, the copied file is left unchanged.
        rotatedBitmap?.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            FileOutputStream(file)
        )
    }

    fun saveCapturedPhoto(pictureUri: Uri, context: Context, photoFile: File): Boolean {
        return try {
            FileCopier.copyUriToFile(
                context,
                pictureUri,
                photoFile
            )

            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }.also {
            if (it) {
                try {
                    downsampleAndRotate(photoFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
            }
        }
    }

    fun createCaptureIntent(photoUri: Uri, additionalIntent: Intent?): Intent {
        val pickIntent = additionalIntent
            ?: Intent(Intent.ACTION_PICK).apply {
                setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            }
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        }

        // The chooser has an empty title. The capture intent is added through
        // EXTRA_INITIAL_INTENTS, so it is listed alongside the pick targets.
        val chooserIntent = Intent.createChooser(pickIntent, "")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(captureIntent))

        return chooserIntent
    }

}
