/*
 * Wraps a zone id string; construction throws when the string is empty.
 */
package com.zalririx.sdk.api.domains.pass.zone

import com.google.android.gms.common.internal.Preconditions

data class ZoneId(val value: String) {
    init {
        Preconditions.checkNotEmpty(value)
    }
}
