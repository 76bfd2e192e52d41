/*
 * Pairs each connection time mode with a short type name and a string resource for its label.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import androidx.annotation.StringRes
import ch.sbb.mobile.android.vnext.uicomponents.R

enum class ConnectionTimeType(val typeName: String, @StringRes val labelResId: Int) {
    DEPART_AT("ab", R.string.label_departuretime),
    ARRIVE_AT("an", R.string.label_arrivaltime),
}
