/*
 * Holds the server info response: compatibility level, server time and several optional page URLs.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.Instant
import com.google.gson.annotations.SerializedName

/**
 * Field names match the JSON keys given in each SerializedName.
 */
data class InfoRest(
    @SerializedName("clientCompatibility")
    val clientCompatibility: CompatibilityRest?,
    @SerializedName("time")
    val time: Instant,
    @SerializedName("downloadPageUrl")
    val downloadPageUrl: String?,
    @SerializedName("gtcMetaUrl")
    val gtcMetaUrl: String?,
    @SerializedName("ppMetaUrl")
    val ppMetaUrl: String?,
    @SerializedName("wrwMetaUrl")
    val wrwMetaUrl: String?
)
