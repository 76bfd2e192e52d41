/*
 * A text view for a platform: the text comes from a string resource filled with trackLabel and
 * track, and the view is hidden when track is null or empty. changedStyle applies only when
 * isTrackChange is true, so null counts as unchanged, and the same flag feeds the content
 * description.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.dates.AccessibilityHelper

class TrackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setTrack(
        track: String?,
        trackLabel: String?,
        trackLabelAccessibility: String?,
        isTrackChange: Boolean?,
        defaultStyle: Int,
        changedStyle: Int
    ) {
        isVisible = track.isNullOrEmpty().not()
        // The text and style are set even when the view has just been hidden.
        text = resources.getString(R.string.label_platformabbreviated, trackLabel, track)
        TextViewCompat.setTextAppearance(
            this,
            if (isTrackChange == true) changedStyle else defaultStyle
        )
        contentDescription = AccessibilityHelper.describeTrack(
            isTrackChange == true, track, trackLabelAccessibility, resources
        )
    }
}
