/*
 * Suspends until the given process has fetched the user details, then returns its result.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import app.weldario.UserDetailsProcess

internal suspend fun checkInUserDetails(userDetailsProcess: UserDetailsProcess) = userDetailsProcess.fetchUserDetails()
