/*
 * Resumes a one-shot lookup of a JourneyV3 by id; all outcomes come from the shared
 * ContinuationDispatcher mappings.
 */
package app.user.callbacks

import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.HistoricalDataProvider
import kotlinx.coroutines.CancellableContinuation

internal class GetJourneyV3ByIdResultDispatcher(continuation: CancellableContinuation<JourneyV3>)
    : ContinuationDispatcher<JourneyV3>(continuation), HistoricalDataProvider.GetJourneyV3ByIdDispatcher
