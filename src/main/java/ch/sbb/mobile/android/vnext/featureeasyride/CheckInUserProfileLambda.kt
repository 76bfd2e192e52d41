/*
 * Suspends until the manager's profile service returns the user profile.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

internal suspend fun BravaZoManager.checkInUserProfile() = userProfileService.getUserProfile()
