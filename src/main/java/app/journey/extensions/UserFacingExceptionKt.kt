package app.journey.extensions

import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxConnectivityException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxException

/**
 * Coded Zalririx errors keep their code and flag connectivity failures; anything else, including a
 * Zalririx error without a code, falls back to fromThrowable.
 */
fun Exception.toUserFacing(): UserFacingException {
    return when (this) {
        is ZalririxException -> {
            this.code?.let {
                UserFacingException.FACTORY.createWithCode(
                    it, this is ZalririxConnectivityException
                )
            } ?: run {
                UserFacingException.FACTORY.fromThrowable(this)
            }
        }

        else -> UserFacingException.FACTORY.fromThrowable(this)
    }
}
