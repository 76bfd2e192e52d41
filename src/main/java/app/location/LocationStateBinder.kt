/*
 * Maps a LocationStatus onto a location row's icon, loading indicator and label text.
 * updateLocationViews runs four setters in one pass, and each setter switches on the state with an
 * else branch for any status it does not list. UNKNOWN shows the spinner and keeps the icon's
 * space without showing it. The other listed states show the icon and keep the spinner's space.
 * Any other status removes both views from layout and leaves the icon image and text as they were.
 */
package app.location

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.util.Consumer
import app.location2.LocationStatus
import ch.sbb.mobile.android.vnext.uicomponents.R

object LocationStateBinder {
    fun updateLocationViews(resources: Resources, state: LocationStatus, locationIcon: ImageView, loadingIndicator: View,
                            locationText: Consumer<String>, prependedSpace: Boolean) {
        setPositionIconVisibility(locationIcon, state)
        setLocationIcon(locationIcon, state)
        setIndicatorVisibility(loadingIndicator, state)
        setLocationText(resources, locationText, state, prependedSpace)
    }

    private fun setIndicatorVisibility(loadingIndicator: View, state: LocationStatus) {
        when (state) {
            LocationStatus.UNKNOWN -> loadingIndicator.setVisibility(View.VISIBLE)
            // INVISIBLE keeps the indicator's layout space, unlike GONE in the else branch, so
            // these states and UNKNOWN take the same room.
            LocationStatus.NOT_FOUND, LocationStatus.FOUND, LocationStatus.OLD, LocationStatus.PERMISSION_DENIED, LocationStatus.OFF -> loadingIndicator.setVisibility(View.INVISIBLE)
            else -> loadingIndicator.setVisibility(View.GONE)
        }
    }

    private fun setLocationIcon(locationIcon: ImageView, state: LocationStatus) {
        val locationDrawable: Int
        locationDrawable = when (state) {
            LocationStatus.NOT_FOUND, LocationStatus.PERMISSION_DENIED, LocationStatus.OFF -> R.drawable.ic_location_insufficient
            LocationStatus.FOUND, LocationStatus.OLD -> R.drawable.ic_location_current
            else -> 0
        }
        // 0 means no drawable is mapped: for UNKNOWN and unlisted states the icon keeps the image
        // set by an earlier call.
        if (locationDrawable > 0) {
            locationIcon.setImageResource(locationDrawable)
        }
    }

    private fun setPositionIconVisibility(locationIcon: ImageView, state: LocationStatus) {
        when (state) {
            // Hidden while the position is being determined; the spinner shows in its place.
            LocationStatus.UNKNOWN -> locationIcon.setVisibility(View.INVISIBLE)
            LocationStatus.NOT_FOUND, LocationStatus.FOUND, LocationStatus.OLD, LocationStatus.PERMISSION_DENIED, LocationStatus.OFF -> locationIcon.setVisibility(View.VISIBLE)
            else -> locationIcon.setVisibility(View.GONE)
        }
    }

    private fun setLocationText(res: Resources, locationText: Consumer<String>, state: LocationStatus, prependedSpace: Boolean) {
        val dynamicLabelLocation: String
        dynamicLabelLocation = when (state) {
            LocationStatus.UNKNOWN -> buildLabel(res, R.string.label_locationbeingdetermined, prependedSpace)
            LocationStatus.NOT_FOUND -> buildLabel(res, R.string.label_search_location_not_found, prependedSpace)
            LocationStatus.FOUND, LocationStatus.OLD -> buildLabel(res, R.string.label_mylocation, prependedSpace)
            LocationStatus.PERMISSION_DENIED -> buildLabel(res, R.string.label_location_permission_not_given, prependedSpace)
            // OFF reuses the not-found label, so the user sees the same text as for NOT_FOUND.
            LocationStatus.OFF -> buildLabel(res, R.string.label_search_location_not_found, prependedSpace)
            else -> ""
        }
        // An empty label only comes from an unlisted state. The consumer is then not called, and
        // the previous text stays.
        if (dynamicLabelLocation.isNotEmpty()) {
            locationText.accept(dynamicLabelLocation)
        }
    }

    private fun buildLabel(res: Resources, @StringRes idString: Int, prependedSpace: Boolean): String {
        // With prependedSpace true, the label is this fixed run of spaces followed by the resource
        // string; with false it is the resource string alone.
        val prependedString = if (prependedSpace) "       " else ""
        return String.format("%s%s", prependedString, res.getString(idString))
    }
}
