/*
 * Glide transformation that scales the incoming bitmap to the requested size and paints a linear
 * gradient from a GradientConfig over the whole result. configKey turns the config's points and
 * colors into one string. That string feeds the disk cache key, equals and hashCode, so two
 * instances with equal gradient values count as the same transformation.
 */
package app.ui.gradient

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class GradientBitmapTransformation(private val gradientConfig: GradientConfig) : BitmapTransformation() {

    private val id = GradientBitmapTransformation::class.java.simpleName
    private val cacheKeyBytes = id.toByteArray()

    /**
     * The config is read on each call, so changing its points after construction changes the key.
     * The default points give "0.5,0.0;0.5,1.0;" followed by the two colors as ints.
     */
    private fun configKey(): String =
        "${gradientConfig.getStartPoint().x},${gradientConfig.getStartPoint().y};" +
            "${gradientConfig.getEndPoint().x},${gradientConfig.getEndPoint().y};" +
            "${gradientConfig.getStartColor()};${gradientConfig.getEndColor()}"

    private fun drawGradient(bitmap: Bitmap) {
        val canvas = Canvas(bitmap)

        val rect = RectF(
            0f,
            0f,
            canvas.width.toFloat(),
            canvas.height.toFloat()
        )

        val backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        backgroundPaint.style = Paint.Style.FILL

        // Points are fractions of the bitmap size. On a 200×100 bitmap, start (0.5, 0) maps to
        // (100, 0) and end (0.5, 1) maps to (100, 100). CLAMP extends each end color past its
        // point.
        backgroundPaint.shader = LinearGradient(
            rect.width() * gradientConfig.getStartPoint().x, rect.height() * gradientConfig.getStartPoint().y,
            rect.width() * gradientConfig.getEndPoint().x, rect.height() * gradientConfig.getEndPoint().y,
            gradientConfig.getStartColor(),
            gradientConfig.getEndColor(),
            Shader.TileMode.CLAMP
        )

        canvas.drawRect(rect, backgroundPaint)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true)
        drawGradient(bitmap)

        return bitmap
    }

    /**
     * Key bytes, equality and hash all depend on the class name and the gradientConfig values.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
        messageDigest.update(configKey().toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other is GradientBitmapTransformation && other.configKey() == configKey()
    }

    override fun hashCode(): Int {
        return 31 * id.hashCode() + configKey().hashCode()
    }
}
