/*
 * Wraps a single ClassLevel as the travel options used in tracker creation data.
 */
package com.zalririx.sdk.internal.adapters.https.model

import com.zalririx.sdk.api.domains.user.ClassLevel

data class TravelOptions(
    val classLevel: ClassLevel,
)
