/*
 * Resolves colors, fonts and drawables once, at construction, from the given context. Each themed
 * value picks its dark or light variant from the night bits of the current configuration. Values
 * never update on an instance, and calsaRaTheme() builds a fresh instance on each call.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.core.content.res.ResourcesCompat
import ch.sbb.spc.R

internal class CalsaRaTheme(
    context: Context
) {

    val whiteColor = ResourcesCompat.getColor(context.resources, R.color.calsara_white, null)
    val lightFont = ResourcesCompat.getFont(context, R.font.sbbweb_light)
    val boldFont = ResourcesCompat.getFont(context, R.font.sbbweb_bold)

    private val blackColor = ResourcesCompat.getColor(context.resources, R.color.calsara_black, null)
    private var darkModeBackground =
        ResourcesCompat.getColor(context.resources, R.color.calsara_darkmode_background, null)

    /**
     * Masking keeps only the night bits, so only UI_MODE_NIGHT_YES gives dark. NO and UNDEFINED
     * both give the light variants.
     */
    val isDarkMode = context.resources.configuration.uiMode and UI_MODE_NIGHT_MASK == UI_MODE_NIGHT_YES
    val textColor = if (isDarkMode) whiteColor else blackColor
    /**
     * The same white resource serves as the light background and the dark-mode text color.
     */
    val backgroundColor = if (isDarkMode) darkModeBackground else whiteColor

    val borderDrawable = if (isDarkMode) {
        ResourcesCompat.getDrawable(
            context.resources, R.drawable.round_corners_with_border_darkmode, null
        )
    } else {
        ResourcesCompat.getDrawable(context.resources, R.drawable.round_corners_with_border, null)
    }

    val infoIcon = if (isDarkMode) {
        ResourcesCompat.getDrawable(
            context.resources, R.drawable.ic_information_24_white, null
        )
    } else {
        ResourcesCompat.getDrawable(context.resources, R.drawable.ic_information_24_black, null)
    }

    val accentColor = if (isDarkMode) {
        ResourcesCompat.getColor(context.resources, R.color.calsara_grey, null)
    } else {
        ResourcesCompat.getColor(context.resources, R.color.calsara_light_red, null)
    }

}
