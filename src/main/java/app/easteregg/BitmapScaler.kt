/*
 * Decodes a drawable resource to a bitmap of a requested height or width while keeping its aspect
 * ratio. Each public method first reads only the image bounds and derives the other side. It then
 * lets calculateInSampleSize pick a power-of-two downsampling factor for a cheaper decode, scales
 * that decode to the exact size and recycles the intermediate bitmap.
 */
package app.easteregg

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal object BitmapScaler {

    fun decodeScaledBitmapByHeight(res: Resources, resId: Int, desiredHeight: Int): Bitmap {

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, options)

        // The other side follows the aspect ratio and is truncated: a 400x200 image asked for
        // height 100 gives width 200.
        val desiredWidth = (options.outWidth.toFloat() / options.outHeight * desiredHeight).toInt()

        options.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight)
        options.inJustDecodeBounds = false

        val unscaledBitmap = BitmapFactory.decodeResource(res, resId, options)

        val scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, desiredWidth, desiredHeight, false)

        // createScaledBitmap can return the same object when the size already matches, and
        // recycling it then would invalidate the returned bitmap.
        if (unscaledBitmap != scaledBitmap) {
            unscaledBitmap.recycle()
        }

        return scaledBitmap
    }

    fun decodeScaledBitmapByWidth(res: Resources?, resId: Int, desiredWidth: Int): Bitmap {

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, options)

        // This mirrors the height case: a 400x200 image asked for width 100 gives height 50.
        val desiredHeight = (options.outHeight.toFloat() / options.outWidth * desiredWidth).toInt()

        options.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight)
        options.inJustDecodeBounds = false

        val unscaledBitmap = BitmapFactory.decodeResource(res, resId, options)

        val scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, desiredWidth, desiredHeight, false)

        if(unscaledBitmap != scaledBitmap) {
            unscaledBitmap.recycle()
        }

        return scaledBitmap
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // An image that is no larger than the target on both sides keeps factor 1 and is decoded
        // at full size.
        if (height > reqHeight || width > reqWidth) {

            // Example: 1600x800 requested at 200x100 gives halves of 800x400. The factor grows 1,
            // 2, 4, 8 and stops when 400/8=50 falls below 100, so the reduced decode is 200x100.
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
}
