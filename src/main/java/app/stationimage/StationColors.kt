/*
 * Assigns each station name one light/dark color pair from a seven-entry palette, chosen by the
 * name's hash code, so the same name always gets the same placeholder color.
 */
package app.stationimage

import android.graphics.Color
import app.theme.LightDarkColor
import kotlin.math.abs

/**
 * Class holding a set of colors to display as placeholder if no station image is uploaded
 */
object StationColors {

    private val palette = listOf(
        LightDarkColor(Color.parseColor("#e8ebed"), Color.parseColor("#525c6b")),
        LightDarkColor(Color.parseColor("#d5dade"), Color.parseColor("#465066")),
        LightDarkColor(Color.parseColor("#c5cdd4"), Color.parseColor("#333e57")),
        LightDarkColor(Color.parseColor("#bac1c8"), Color.parseColor("#2d3544")),
        LightDarkColor(Color.parseColor("#aeb6be"), Color.parseColor("#1f293d")),
        LightDarkColor(Color.parseColor("#9fa9af"), Color.parseColor("#182131")),
        LightDarkColor(Color.parseColor("#939da5"), Color.parseColor("#171c24"))
    )

    fun pickColorPair(string: String): LightDarkColor {
        // abs turns a negative hash such as -10 into 10, giving index 10 % 7 = 3.
        return palette[abs(string.hashCode()) % palette.size]
    }
}
