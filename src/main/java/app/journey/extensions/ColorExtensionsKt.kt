/*
 * Converts a color int to RGB floats in 0..1, dropping alpha.
 */
package app.journey.extensions

import android.graphics.Color
import math.Vector3

fun Int.toColorVector(): Vector3 =
    Vector3(
        Color.red(this) / 255f,
        Color.green(this) / 255f,
        Color.blue(this) / 255f
    )
