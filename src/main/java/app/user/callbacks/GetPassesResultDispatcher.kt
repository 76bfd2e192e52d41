/*
 * Resumes a get-passes call with one PagedContainer of Pass objects; errors follow the shared
 * ContinuationDispatcher mappings unchanged.
 */
package app.user.callbacks

import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.pass.Pass
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

internal class GetPassesResultDispatcher(continuation: CancellableContinuation<PagedContainer<Pass>>)
    : ContinuationDispatcher<PagedContainer<Pass>>(continuation), User.GetPassesDispatcher
