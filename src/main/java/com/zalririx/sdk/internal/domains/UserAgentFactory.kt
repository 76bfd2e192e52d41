/*
 * Builds a UserAgent from the Android context and the configured app name alone.
 */
package com.zalririx.sdk.internal.domains

import android.content.Context

class UserAgentFactory {
  companion object {
    fun userAgent(context: Context, sdkParameters: ZalririxSdkParameters): UserAgent {
      return UserAgent.of(context, sdkParameters.appName.value)
    }
  }
}
