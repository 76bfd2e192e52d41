/*
 * Resumes a get-user-details call with UserDetails; it adds no callbacks of its own beyond
 * ContinuationDispatcher.
 */
package app.user.callbacks

import com.zalririx.sdk.api.domains.user.UserDetails
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

internal class GetUserDetailsResultDispatcher(continuation: CancellableContinuation<UserDetails>)
    : ContinuationDispatcher<UserDetails>(continuation), User.GetUserDetailsDispatcher
