/*
 * Maps JSON strings for a non-public-transport leg to NonPTTransportType.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.journey.v3.NonPTTransportType

internal object NonPTTransportTypeParser : (String?) -> NonPTTransportType {
    /**
     * Only "pedestrian" and "car" match; null or anything else gives UNKNOWN.
     */
    override fun invoke(str: String?) = when (str) {
        "pedestrian" -> NonPTTransportType.PEDESTRIAN
        "car" -> NonPTTransportType.CAR
        else -> NonPTTransportType.UNKNOWN
    }
}
