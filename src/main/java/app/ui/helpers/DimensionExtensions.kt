/*
 * Formats distances in meters as short text and converts lengths between dp and pixels using the
 * display density.
 */
package app.ui.helpers

import android.content.Context
import android.util.TypedValue
import app.ui.support.findActivity

fun Float.formatDistanceMeters(): String {
    return when {
        // 850.7 gives "850 m"; 2345 gives "2.3 km", using the default locale's decimal separator;
        // 12345 gives "12 km".
        this < 1000F -> {
            toInt().toString() + " m"
        }
        this < 10000F -> {
            (this / 1000.0).formatDecimal() + " km"
        }
        else -> {
            (this / 1000F).toInt().toString() + " km"
        }
    }
}

private fun Double.formatDecimal(decimals: Int = 1) = String.format("%.${decimals}f", this)

fun Number.dpToPx(context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    )
}

@JvmName("dpToPxOf")
fun dpToPx(dp: Number, context: Context): Float = dp.dpToPx(context)

fun Number.pxToDp(context: Context): Float {
    // The density comes from the Activity that findActivity returns, so 55 px at density 2.75
    // gives 20 dp.
    val density: Float = context.findActivity().resources.displayMetrics.density
    return this.toFloat() / density
}
