/*
 * Pairs a community id with its name and exposes both through JourneyV3Community.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3Community

@Keep
data class JourneyV3CommunityRest(
    @field:Keep override val id: String,
    @field:Keep override val name: String
) : JourneyV3Community
