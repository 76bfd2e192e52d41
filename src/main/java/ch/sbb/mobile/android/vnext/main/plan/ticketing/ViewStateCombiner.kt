/*
 * Merges a view state with two loading flags into the state to show.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import ch.sbb.mobile.android.vnext.common.state.ViewState

class ViewStateCombiner {
    suspend fun collectState(state: ViewState, isLoading: Boolean, isForcedLoading: Boolean): ViewState = when {
        // Forced loading overrides every state except an error, so Success with forced true gives
        // Loading(), while Error with forced true stays Error.
        isForcedLoading && state !is ViewState.Error -> ViewState.Loading()
        else -> when (state) {
            is ViewState.Error, is ViewState.Loading -> state
            // Plain loading only changes Success, turning it into a Loading that hides the main
            // content.
            ViewState.Success -> if (isLoading) {
                ViewState.Loading(hideMainContent = true)
            } else state
        }
    }

}
