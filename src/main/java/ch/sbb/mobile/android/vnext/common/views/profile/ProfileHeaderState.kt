/*
 * Parcelable sealed header state with two variants: logged in with name and email, or logged out
 * with a login-button flag.
 */
package ch.sbb.mobile.android.vnext.common.views.profile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ProfileHeaderState : Parcelable {

    @Parcelize
    data class LoggedIn(val fullName: String, val email: String) : ProfileHeaderState()

    @Parcelize
    data class LoggedOut(val showLoginButton: Boolean) : ProfileHeaderState()
}
