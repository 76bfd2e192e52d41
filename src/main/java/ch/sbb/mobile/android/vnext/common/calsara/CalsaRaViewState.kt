/*
 * Closed set of parcelable view states, ranging from stateless singletons to data classes that
 * carry a flag or a user-facing error. Because the class is sealed, a when over it can be
 * exhaustive. @Parcelize generates the Parcelable code, so any state can be written into a Bundle.
 */
package ch.sbb.mobile.android.vnext.common.calsara

import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import kotlinx.parcelize.Parcelize

sealed class CalsaRaViewState : Parcelable {

    @Parcelize
    object LoggedOut : CalsaRaViewState()

    @Parcelize
    data class Available(val digitalCalsaRaEnabled: Boolean) : CalsaRaViewState()

    @Parcelize
    object ActivationPossible : CalsaRaViewState()

    @Parcelize
    object AccountIsNotLinkedWithCard : CalsaRaViewState()

    @Parcelize
    object AccountBlocked : CalsaRaViewState()

    @Parcelize
    object Unavailable : CalsaRaViewState()

    @Parcelize
    data class Loading(val silent: Boolean) : CalsaRaViewState()

    @Parcelize
    data class Error(val exception: UserFacingException) : CalsaRaViewState()
}
