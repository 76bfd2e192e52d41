/*
 * Suspending entry that only asks the manager to refresh its journeys.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

internal suspend fun BravaZoManager.authenticatedSuspendLambda() {
    refreshJourneys()
}
