/*
 * Styles a rounded text view as a red, elevated badge with small white text and uses it to report
 * how long ago a timestamp was. A positive epoch-millisecond value makes it visible with a minute
 * count or an over-an-hour message. Any other value makes it invisible.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundTextView
import java.time.Instant
import java.time.temporal.ChronoUnit
import androidx.core.widget.TextViewCompat

class LastUpdatedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoundTextView(
    context, attrs, defStyleAttr
) {

    init {
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.dp8)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.dp16)
        setBackgroundResource(R.color.red)
        // Keeps the existing top padding, uses the 16dp value on both horizontal sides and the 8dp
        // value only at the bottom.
        this.setPaddingRelative(horizontalPadding, this.paddingTop, horizontalPadding, verticalPadding)
        this.elevation = resources.getDimensionPixelSize(R.dimen.dp4).toFloat()
        TextViewCompat.setTextAppearance(this, R.style.SbbTextView_Small_White)

        // Shows sample text only in the layout editor preview.
        if (isInEditMode) setText(R.string.label_departure_table_last_reload)
    }

    fun setLastUpdatedTimestamp(millis: Long) {
        // Zero or negative means no timestamp. INVISIBLE, not GONE, keeps the badge's space in the
        // layout.
        if (millis > 0) {
            this.visibility = View.VISIBLE
            // The minute count is truncated, so 59 min 59 s gives 59. A future timestamp gives a
            // negative count, which falls into the minutes branch.
            val minutesSinceThen =
                ChronoUnit.MINUTES.between(
                    Instant.ofEpochMilli(millis), Instant.now()
                )
            text = if (minutesSinceThen >= 60) context.getString(R.string.last_refresh_over_an_hour_ago)
            else context.getString(R.string.label_departure_table_last_reload, minutesSinceThen)
        } else {
            this.visibility = View.INVISIBLE
        }
    }
}
