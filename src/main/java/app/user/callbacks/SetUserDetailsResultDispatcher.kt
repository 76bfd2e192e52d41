/*
 * Resumes a set-user-details call with the returned UserDetails and turns a missing first or last
 * name into ZalririxIncompleteProfileException. All other outcomes use the shared mappings.
 */
package app.user.callbacks

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxIncompleteProfileException
import com.zalririx.sdk.api.domains.user.UserDetails
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

internal class SetUserDetailsResultDispatcher(private val continuation: CancellableContinuation<UserDetails>) :
    ContinuationDispatcher<UserDetails>(continuation), User.SetUserDetailsDispatcher {
    override fun onFirstOrLastNameMissing() {
        continuation.resumeWith(Result.failure(ZalririxIncompleteProfileException()))
    }
}
