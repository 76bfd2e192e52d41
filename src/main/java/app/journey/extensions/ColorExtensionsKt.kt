package app.journey.extensions

import android.graphics.Color
import ml.h_2

/**
 * Drops alpha and scales each channel to 0..1, e.g. 0xFF8000 gives (1.0, about 0.502, 0.0).
 */
fun Int.toColorVector(): h_2 =
    h_2(
        Color.red(this) / 255f,
        Color.green(this) / 255f,
        Color.blue(this) / 255f
    )
