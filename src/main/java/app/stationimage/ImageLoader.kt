package app.stationimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import app.ui.gradient.GradientBitmapTransformation
import app.ui.gradient.GradientConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.io.File

class ImageLoader(
    context: Context
) {
    /**
     * The request lifecycle follows whatever Glide derives from this context.
     */
    private val requestManager: RequestManager = Glide.with(context)
    /**
     * A single instance shared by every request from this loader.
     */
    private val placeholderFactory: GradientBitmapTransformation = GradientBitmapTransformation(GradientConfig.DefaultGradientConfig())

    /**
     * Loads an image file into an ImageView, using a colored bitmap derived from the station name
     * as placeholder.
     *
     * @param path Path of the image file to load
     * @param stationName Name of a station, used for generating a placeholder image
     * @param intoView View where the image is loaded into
     * @param radius Corner radius of the image
     */
    fun loadStationImage(
        path: String,
        stationName: String,
        intoView: ImageView,
        radius: Int
    ) {
        // The same station name always picks the same palette entry, matching
        // showStationPlaceholder.
        val backgroundPair = StationColors.pickColorPair(stationName)
        val color = backgroundPair.resolve(intoView.context)

        val colorBackground = BitmapDrawable(intoView.resources, createPlaceholderBitmap(color))

        requestManager.asBitmap()
            .placeholder(colorBackground)
            .load(File(path))
            .transform(placeholderFactory, RoundedCorners(radius))
            .into(ImageViewTarget(intoView))
    }

    /**
     * Picks a background color for the given station name via its hash code and shows it
     * as placeholder
     *
     * @param stationName Name of the station, used to pick the color
     * @param intoView View where the placeholder should be added
     */
    fun showStationPlaceholder(stationName: String, intoView: ImageView) {
        val color = StationColors.pickColorPair(stationName).resolve(intoView.context)

        intoView.setImageDrawable(BitmapDrawable(intoView.resources, createPlaceholderBitmap(color)))
    }

    fun deleteCachedFile(path: String?) {
        // A null path is ignored. The delete result is ignored too, so a missing file is silent.
        if (path == null) return

        File(path)
            .delete()
    }

    private fun createPlaceholderBitmap(@ColorInt colorInt: Int): Bitmap {
        // This allocates a new solid bitmap on every call: 50 × 50 × 4 bytes = 10,000 bytes. The
        // ImageView scales it.
        val bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(colorInt)

        return bitmap
    }


    /**
     * c and e show the given drawable, and null clears the view. a shows the decoded bitmap.
     */
    internal class ImageViewTarget(
        private val view: ImageView
    ) : CustomTarget<Bitmap>() {

        override fun onLoadCleared(placeholder: Drawable?) {
            view.setImageDrawable(placeholder)
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            view.setImageDrawable(placeholder)
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            view.setImageBitmap(resource)
        }
    }
}
