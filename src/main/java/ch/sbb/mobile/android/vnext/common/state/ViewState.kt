/*
 * Models a screen's loading, success or error state as a parcelable sealed hierarchy; loading and
 * error can be marked silent, and an error may carry the last update time.
 */
package ch.sbb.mobile.android.vnext.common.state

import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import kotlinx.parcelize.Parcelize

sealed class ViewState : Parcelable {

    @Parcelize
    data class Loading(val isSilent: Boolean = false) : ViewState()

    @Parcelize
    object Success : ViewState()

    @Parcelize
    data class Error(val exception: UserFacingException, val isSilent: Boolean = false, val lastUpdateTimestamp: Long? = null) : ViewState()
}
