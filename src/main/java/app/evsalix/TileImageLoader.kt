/*
 * Loads tile images into an ImageView with Glide. Station tiles fetch a remote webp, show a
 * name-based placeholder while loading and write into a custom target. Every other type loads that
 * placeholder drawable directly. Both paths apply a gradient seeded by the name, and the
 * placeholder is one of eight theme-specific drawables chosen from the name's hash.
 */
package app.evsalix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.tiles.store.TileLocation
import app.ui.gradient.GradientBitmapTransformation
import app.ui.gradient.GradientColors
import app.ui.gradient.GradientConfig
import app.ui.support.isNightMode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget as LoadTarget
import com.bumptech.glide.request.transition.Transition as LoadTransition
import kotlin.math.abs

object TileImageLoader {

    private val uriBuilder: StationImageUri = StationImageUri.ProdStationImageUri()

    /**
     * Disk caching keeps only the final resource, and downsampling is off, so images decode at
     * full size.
     */
    private var requestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .downsample(DownsampleStrategy.NONE)

    fun load(type: TileLocation.LocationType, name: String, intoView: ImageView) {
        val context = intoView.context
        // The gradient is seeded by the name and runs from the theme's empty-gradient color to its
        // default-gradient color.
        val config = GradientConfig.HashGradientConfig(
            string = name,
            startColor = GradientColors.getEmptyGradient().resolve(context),
            endColor = GradientColors.getDefaultGradient().resolve(context)
        )
        when (type) {
            TileLocation.LocationType.STATION -> Glide.with(context)
                .applyDefaultRequestOptions(requestOptions)
                .asBitmap()
                .placeholder(getPlaceholderResId(name, context))
                .load(uriBuilder.getImageUri(name, context))
                .transform(GradientBitmapTransformation(config))
                .into(
                    ImageViewTarget(intoView)
                )

            else -> Glide.with(context)
                .asDrawable()
                .load(getPlaceholderResId(name, context))
                .transform(GradientBitmapTransformation(config))
                .into(intoView)
        }
    }

    private fun themeName(context: Context): String = if (context.isNightMode) "dark" else "light"

    // Picks one of eight placeholder drawables, stable per station name
    private fun placeholderName(stationName: String, context: Context): String {
        // Example: a hash of -13 gives abs 13, and 13 % 8 + 1 = 6, so the index runs from 1 to 8.
        val placeholderIndex = abs(stationName.hashCode()) % 8 + 1
        return "tf2_${themeName(context)}_placeholder_0$placeholderIndex"
    }

    fun getPlaceholderResId(stationName: String, context: Context): Int {
        // The drawable is looked up by name at runtime, and getIdentifier returns 0 when no
        // resource matches.
        return context.resources.getIdentifier(placeholderName(stationName, context), "drawable", context.packageName)
    }

    /**
     * Puts the bitmap straight into the view, and shows the placeholder or error drawable when the
     * load is cleared or fails.
     */
    class ImageViewTarget(private val view: ImageView) : LoadTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) {
            view.setImageDrawable(placeholder)
        }

        override fun onLoadFailed(error: Drawable?) {
            view.setImageDrawable(error)
        }

        override fun onResourceReady(bitmap: Bitmap, transition: LoadTransition<in Bitmap>?) {
            view.setImageBitmap(bitmap)
        }
    }
}
