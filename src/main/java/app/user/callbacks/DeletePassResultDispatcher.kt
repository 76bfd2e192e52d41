/*
 * Resumes a delete-pass call; it adds no callbacks, so only the shared mappings apply.
 */
package app.user.callbacks

import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

internal class DeletePassResultDispatcher(continuation: CancellableContinuation<Void?>) :
    ContinuationDispatcher<Void?>(continuation), User.DeletePassDispatcher
