/*
 * Bundles device state, navigation strings and config into one immutable value; equality compares
 * all three fields.
 */
package com.cyletec.model.domain.navigation

import com.cyletec.model.domain.VibeDeviceState
import com.cyletec.model.domain.navigation.feedstrings.CoreNavigationStrings

internal data class FeedGroupGeneratorContext(
    val deviceState: VibeDeviceState,
    val strings: CoreNavigationStrings,
    val config: CoreNavigationConfig,
)
