/*
 * True only when the receiver is true and the status holds a non-null user.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import app.journey.UserStatus

internal suspend fun Boolean.invokeWith(state: UserStatus) = this && state.user != null
