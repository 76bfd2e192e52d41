/*
 * Kinds of station source; serialName is a plain constructor parameter, so it is not stored.
 */
package com.zalririx.sdk.internal.domains

enum class CheckInStationSourceType(serialName: String) {
    BEACON("beacon"),

    POSITION("position"),
}
