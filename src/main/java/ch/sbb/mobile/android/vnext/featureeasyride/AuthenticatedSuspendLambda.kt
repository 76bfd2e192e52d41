package ch.sbb.mobile.android.vnext.featureeasyride

/**
 * Once authenticated, the only step is reloading journeys.
 */
private suspend fun BravaZoManager.authenticatedSuspendLambda() {
    refreshJourneys()
}
