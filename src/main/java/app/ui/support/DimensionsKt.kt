/*
 * Converts between dp and pixels using display metrics.
 */
package app.ui.support

import android.content.Context
import android.util.TypedValue

fun Number.dpToPx(context: Context) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    context.resources.displayMetrics
)

/**
 * Density comes from the Activity found from the context; for example, 3 px at density 2.0 gives
 * 1.5 dp.
 */
fun Number.pxToDp(context: Context) = this.toFloat() / context.findActivity().resources.displayMetrics.density
