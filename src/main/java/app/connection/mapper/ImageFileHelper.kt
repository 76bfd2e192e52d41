package app.connection.mapper

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

@Suppress("unused")
object ImageFileHelper {
        /**
         * Rewrites the file in place as JPEG at quality 100. It is downsampled until the longer
         * side is below PHOTO_MAX_PROPORTION, then turned upright according to its EXIF
         * orientation.
         */
        private fun downscaleAndRotate(fullSizeImage: File) {
            val boundsStream = FileInputStream(fullSizeImage)
            var fullsizeImageOptions = BitmapFactory.Options()
            // This first pass reads only the dimensions and allocates no pixels.
            fullsizeImageOptions.inJustDecodeBounds = true

            BitmapFactory.decodeStream(
                boundsStream, null, fullsizeImageOptions
            )
            boundsStream.close()
            var maxDimension = fullsizeImageOptions.outWidth.coerceAtLeast(
                fullsizeImageOptions.outHeight)
            var scaleFactor = 1

            // Halves in powers of two, as inSampleSize expects. E.g. 4000 becomes 2000, then 1000,
            // giving a scale factor of 4. A side of exactly 1500 is halved to 750.
            while (maxDimension >= PHOTO_MAX_PROPORTION) {
                maxDimension /= 2
                scaleFactor *= 2
            }

            val imageStream = FileInputStream(fullSizeImage)
            fullsizeImageOptions = BitmapFactory.Options().apply {
                inSampleSize = scaleFactor
            }
            var fullsizeImage = BitmapFactory.decodeStream(
                imageStream, null, fullsizeImageOptions
            )
            imageStream.close()

            // The rotation is read before compress below overwrites the file, because the
            // rewritten JPEG carries no EXIF orientation.
            val rotationAngle = BitmapRenderer.readExifRotation(fullSizeImage)
            if (rotationAngle != 0 && fullsizeImage != null) {
                // Apply the rotation stored in the EXIF data to the pixels.
                val rotatedBitmap = BitmapRenderer.rotateBitmap(fullsizeImage, rotationAngle.toFloat())
                fullsizeImage.recycle()
                fullsizeImage = rotatedBitmap
            }
            // Writes over the source file. When decoding returns null, nothing is opened or
            // written and the file keeps its content.
            fullsizeImage?.compress(
                Bitmap.CompressFormat.JPEG, 100, FileOutputStream(fullSizeImage))
        }

        /**
         * Save the picture to the disk.
         *
         * @param pictureUri Uri to an external image, like an image from the gallery.
         */
        fun saveImageToFile(pictureUri: Uri?, context: Context, photoFile: File): Boolean {
            // A given uri is copied into photoFile. Without one, photoFile must already hold the
            // camera capture.
            val imageFileSavedSuccessfully = if (pictureUri != null) {
                try {
                    UriFileUtils.copyUriToFile(context, pictureUri, photoFile)
                    true
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                    false
                }
            } else {
                if (photoFile.exists()) {
                    // Photo uri is file object.
                    true
                } else {
                    false
                }
            }

            // A failure while downscaling returns false even though the copy succeeded.
            if (imageFileSavedSuccessfully) {
                try {
                    downscaleAndRotate(photoFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
            }

            return imageFileSavedSuccessfully
        }

        /**
         * Creates a [Intent.ACTION_CHOOSER] that offers Camera and File to select where to fetch the image from.
         *
         * @param photoUri Uri to the camera file where the newly shot image can be saved.
         * @param additionalIntent Intent offered besides the camera, by default a document picker for images.
         */
        fun createImageChooserIntent(photoUri: Uri, additionalIntent: Intent?): Intent {
            // A null additionalIntent falls back to a document picker for openable images.
            var galleryIntent = additionalIntent
            if (galleryIntent == null) {
                galleryIntent =
                        Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .apply {
                                type = "image/*"
                                addCategory(Intent.CATEGORY_OPENABLE)
                            }
            }

            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .apply { putExtra(MediaStore.EXTRA_OUTPUT, photoUri) }

            // The picker is the chooser's main target, and the camera capture is offered as an
            // extra initial choice.
            return Intent.createChooser(galleryIntent, "").apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(cameraIntent))
            }
        }

    /**
     * Create a new JPEG image file for the given file name in the given directory [parentDir].
     * If the file name already ends with `.jpg`, it gets returned unmodified. If the file name
     * contains a `.xxxx` file ending, it is replaced with `.jpg`. If the file name has no ending,
     * `.jpg` is appended.
     */
    fun createJpegFile(parentDir: File, fileName: String): File {
            val jpegFileName = if (fileName.endsWith(".jpg")) {
                fileName
            } else {
                // indexOf finds the first dot, so "a.b.png" becomes "a.jpg" and ".hidden" becomes
                // ".jpg". The check above is case-sensitive, so "x.JPG" becomes "x.jpg".
                val dotIndex = fileName.indexOf(".")
                if (dotIndex >= 0) {
                    "${fileName.substring(0, dotIndex)}.jpg"
                } else {
                    "$fileName.jpg"
                }
            }

            return File(parentDir, jpegFileName)
        }

        /**
         * How big the picture should be max. before it gets saved on the disk.
         */
        private const val PHOTO_MAX_PROPORTION = 1500
    }
