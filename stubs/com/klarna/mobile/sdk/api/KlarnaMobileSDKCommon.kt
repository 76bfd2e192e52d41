// Stand-in for the Klarna SDK's logging switch (com.klarna.mobile:sdk, not served, deps.md 2.2).
package com.klarna.mobile.sdk.api

enum class KlarnaLoggingLevel { Off }

object KlarnaMobileSDKCommon {
    var loggingLevel = KlarnaLoggingLevel.Off
        private set

    @JvmStatic
    fun setLoggingLevel(level: KlarnaLoggingLevel) {
        loggingLevel = level
    }
}
