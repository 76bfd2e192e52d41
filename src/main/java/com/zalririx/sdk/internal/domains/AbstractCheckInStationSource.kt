/*
 * Base for check-in station sources, each giving when it was taken and its kind.
 */
package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.api.domains.Instant

abstract class AbstractCheckInStationSource {
    abstract val timestamp: Instant

    abstract val type: CheckInStationSourceType
}
