/*
 * Carries a profile name and plain string tags, with no domain interface, unlike
 * JourneyPaymentProfileRest.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep

@Keep
data class PaymentProfilesCreationRest(
    val name: String,
    val tags: Set<String>,
)
