/*
 * Carries a single hasExtent flag, which has no default value.
 */
package com.zalririx.sdk.internal.domains

data class TrackingParameters(
  val hasExtent: Boolean
)
