/*
 * Maps occupancy keys to levels, each with an optional icon and accessibility label. A private
 * capacity number ranks the levels, and any level ranked above UNKNOWN counts as known.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ch.sbb.mobile.android.vnext.uicomponents.R

enum class OccupancyLevel(
    private val capa: Int,
    val key: String,
    @DrawableRes val iconResource: Int?,
    @StringRes val accessibilityDescriptionResource: Int?,
) {
    UNKNOWN(0, "", null, null),
    LOW(1, "belegung_low", R.drawable.ic_occupancy_low, R.string.accessibility_label_occupancy_low),
    HIGH(2, "belegung_high", R.drawable.ic_occupancy_high, R.string.accessibility_label_occupancy_high),
    VERY_HIGH(3, "belegung_veryhigh", R.drawable.ic_occupancy_veryhigh, R.string.accessibility_label_occupancy_veryhigh)
    ;

    companion object {
        /**
         * Matches either the key or the constant name, so "belegung_low" and "LOW" both give LOW.
         * Null or unmatched input falls back to UNKNOWN.
         */
        fun fromKey(keyValue: String?): OccupancyLevel = values().firstOrNull { keyValue == it.key || keyValue == it.toString() } ?: UNKNOWN
    }

    fun isKnown(): Boolean = capa > UNKNOWN.capa
}
