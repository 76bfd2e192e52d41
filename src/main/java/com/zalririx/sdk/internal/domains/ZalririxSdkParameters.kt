/*
 * Mutable SDK configuration. Its defaults match what the preferences storage substitutes when
 * entries are missing.
 */
package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.PlainAuthorizationStyle

data class ZalririxSdkParameters(
  var appDomain: AppDomain,
  var appName: AppName,
  var zalririxServerUrl: String,
  var customHeaders: Map<String, String> = emptyMap(),
  var authorizationStyle: AuthorizationStyle = PlainAuthorizationStyle(),
  var quickStartStationLookup: Boolean = true
) {
  companion object {
    /**
     * Used by the storage when no API URL has been stored.
     */
    const val DEFAULT_PROD_API_URL = "https://api.transit-sdk.example/"
  }
}
