/*
 * A parcelable, JSON-mapped ticket title line that holds two segment texts and a direction name,
 * and resolves that name to an enum to build a display line and a spoken accessibility label.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.content.Context
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.R
import com.squareup.moshi.JsonClass
import extensions.appendValue
import app.ui.helpers.replaceArrowSymbols
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TicketTitleLineDto(val firstSegment: String? = null, val lastSegment: String? = null, val direction: String? = null): Parcelable {

    /**
     * Resolves direction by exact, case-sensitive match against the enum names; null or any other
     * text gives null.
     */
    fun getDirectionType() = TicketLineDirection.fromName(direction)

    /**
     * Returns null when the direction is unknown; otherwise fills the direction's string resource
     * with firstSegment and lastSegment, in that order.
     */
    fun formatAccessibilityLabel(context: Context) = getDirectionType()?.let { direction ->
        context.getString(direction.accessibilityLabelResId, firstSegment, lastSegment)
    }

    override fun toString(): String {
        return buildString {
            appendValue(firstSegment)
            append(" ")
            appendValue(getDirectionType()?.let { direction -> direction.arrow.replaceArrowSymbols() })
            append(" ")
            appendValue(lastSegment)
        }
    }

    enum class TicketLineDirection(val arrow: String, val accessibilityLabelResId: Int) {
        OUTWARD("->", R.string.accessibility_label_from_to),
        OUTWARD_AND_RETURN("<->", R.string.accessibility_label_from_to_return);

        companion object {
            fun fromName(value: String?): TicketLineDirection? {
                return values().firstOrNull { value == it.name }
            }
        }
    }
}
