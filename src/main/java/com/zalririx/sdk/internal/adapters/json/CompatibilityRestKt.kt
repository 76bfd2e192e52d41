/*
 * Adds a warning mapping for CompatibilityRest, exposed to Java as static methods of
 * CompatibilityRestKt.
 */
@file:JvmName("CompatibilityRestKt")

package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.services.tracking.JourneyTracking

/**
 * Only OLD gives the OldClient warning; all other levels give null.
 */
internal fun CompatibilityRest.toWarning(): JourneyTracking.Warning? {
    return when (this) {
        CompatibilityRest.OLD -> JourneyTracking.Warning.OldClient
        else -> null
    }
}
