package com.zalririx.sdk.internal.domains

import if_.c_2

/**
 * JSON wrapper for the header map; an absent key yields an empty map.
 */
internal data class CustomHeaders(
  @c_2("customHeaders")
  val customHeaders: Map<String, String> = emptyMap()
)
