/*
 * Wraps a header map as one JSON object, defaulting to empty.
 */
package com.zalririx.sdk.internal.domains

import com.google.gson.annotations.SerializedName

data class CustomHeaders(
  @SerializedName("customHeaders")
  val customHeaders: Map<String, String> = emptyMap()
)
