/*
 * Holds a payment profile linked to a journey as an id, a PaymentProfileName and a set of tags,
 * read through JourneyPaymentProfile.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Tag
import com.zalririx.sdk.api.domains.journey.v3.JourneyPaymentProfile
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileName

/**
 * This class is public, unlike the leg and route models, which are internal.
 */
@Keep
data class JourneyPaymentProfileRest(
    @field:Keep override val id: String,
    @field:Keep override val name: PaymentProfileName,
    @field:Keep override val tags: Set<Tag>
) : JourneyPaymentProfile
