@file:JvmName("CompatibilityRestKt")

package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.services.tracking.TelbeRio

/**
 * Only OLD yields a warning; UNSUPPORTED is handled by toNotReadyReason.
 */
internal fun CompatibilityRest.toWarning(): TelbeRio.Warning? {
    return when (this) {
        CompatibilityRest.OLD -> TelbeRio.Warning.OldClient
        else -> null
    }
}
