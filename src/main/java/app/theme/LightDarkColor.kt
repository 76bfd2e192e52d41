/*
 * Holds a pair of color ints and returns the dark one when the context reports night mode,
 * otherwise the light one.
 */
package app.theme

import android.content.Context
import androidx.annotation.ColorInt
import app.ui.support.isNightMode

data class LightDarkColor(
    @ColorInt private val light: Int,
    @ColorInt private val dark: Int,
) {
    @ColorInt
    fun resolve(context: Context) = if (context.isNightMode) dark else light
}
