/*
 * Holds fixed colors shared by gradient code: an all-transparent pair, a default pair and a scrim
 * color, returned as the same instances on every call.
 */
package app.ui.gradient

import android.graphics.Color
import app.theme.LightDarkColor

object GradientColors {

    private val EMPTY_GRADIENT = LightDarkColor(Color.TRANSPARENT, Color.TRANSPARENT)
    private val DEFAULT_GRADIENT = LightDarkColor(
        Color.argb(102, 149, 176, 194),
        Color.argb(204, 31, 41, 61)
    )

    /**
     * Black at alpha 178 of 255, about 70% opaque.
     */
    private val SCRIM_COLOR = Color.argb(178, 0, 0, 0)

    fun getScrimColor(): Int {
        return SCRIM_COLOR
    }

    fun getEmptyGradient(): LightDarkColor {
        return EMPTY_GRADIENT
    }

    fun getDefaultGradient(): LightDarkColor {
        return DEFAULT_GRADIENT
    }
}
