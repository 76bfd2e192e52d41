/*
 * Holds a nullable display label and URL read by Gson.
 */
package com.zalririx.sdk.api.domains

import com.google.gson.annotations.SerializedName

data class Link(
    @SerializedName(value = "displayLabel") val label: String?,
    @SerializedName(value = "url") val url: String?
)
