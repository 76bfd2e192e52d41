/*
 * Lists these transport modes: pedestrian, car, or an UNKNOWN value.
 */
package com.zalririx.sdk.api.domains.journey.v3

enum class NonPTTransportType {
    PEDESTRIAN,
    CAR,
    UNKNOWN
}
