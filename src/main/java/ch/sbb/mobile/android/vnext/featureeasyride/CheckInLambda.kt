/*
 * Fetches user details and the user profile at the same time and waits for both.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import app.weldario.UserDetailsProcess
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun BravaZoManager.checkIn(userDetailsProcess: UserDetailsProcess): List<Any?> =
    coroutineScope {
        // Results come back in call order, details first and then profile; if either fails,
        // coroutineScope cancels the other and rethrows.
        awaitAll(
            async { checkInUserDetails(userDetailsProcess) },
            async { checkInUserProfile() }
        )
    }
