/*
 * Carries the same state, strings and config as the group context, plus a group id, a journey and
 * a current leg index that may be null.
 */
package com.cyletec.model.domain.navigation

import com.cyletec.model.api.data.vibedatamodel.VibeJourney
import com.cyletec.model.domain.VibeDeviceState
import com.cyletec.model.domain.navigation.feedstrings.CoreNavigationStrings

internal data class FeedItemGeneratorContext(
    val groupId: String,
    val deviceState: VibeDeviceState,
    val strings: CoreNavigationStrings,
    val config: CoreNavigationConfig,
    val journey: VibeJourney,
    val currentLegIndex: Int?,
)
