/*
 * Groups the navigation strings that Gson reads from JSON, with one CoreNavigationStringsItem per
 * journey phase plus the transit-mode strings. The phases run from before the journey
 * (door-to-door leave by, leave soon and leave now, and station-to-door), through before, on and
 * after transit or walking legs, to arrival.
 */
package com.cyletec.model.domain.navigation.feedstrings

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property name, so renaming a Kotlin property leaves the expected
 * JSON key unchanged; every field is declared non-nullable.
 */
data class CoreNavigationStrings(
    @SerializedName("transitModes") val transitModes: CoreNavigationStringsTransitModes,
    @SerializedName("beforeJourneyDoorToDoorLeaveBy") val beforeJourneyDoorToDoorLeaveBy: CoreNavigationStringsItem,
    @SerializedName("beforeJourneyDoorToDoorLeaveSoon") val beforeJourneyDoorToDoorLeaveSoon: CoreNavigationStringsItem,
    @SerializedName("beforeJourneyDoorToDoorLeaveNow") val beforeJourneyDoorToDoorLeaveNow: CoreNavigationStringsItem,
    @SerializedName("beforeJourneyStationToDoor") val beforeJourneyStationToDoor: CoreNavigationStringsItem,
    @SerializedName("beforeLegTransit") val beforeLegTransit: CoreNavigationStringsItem,
    @SerializedName("onLegTransit") val onLegTransit: CoreNavigationStringsItem,
    @SerializedName("beforeLegWalking") val beforeLegWalking: CoreNavigationStringsItem,
    @SerializedName("onLegWalking") val onLegWalking: CoreNavigationStringsItem,
    @SerializedName("afterLegTransit") val afterLegTransit: CoreNavigationStringsItem,
    @SerializedName("afterLegWalking") val afterLegWalking: CoreNavigationStringsItem,
    @SerializedName("arrival") val arrival: CoreNavigationStringsItem
)
