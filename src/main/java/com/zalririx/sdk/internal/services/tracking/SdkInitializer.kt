/*
 * Thin wrapper over SdkFactory that checks for and recreates the SDK instance.
 */
package com.zalririx.sdk.internal.services.tracking

import android.content.Context
import android.util.Log
import app.error.SdkFactory
import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.api.domains.Instant

/** Brings the SDK back after the tracking service's process died, from the parameters it stored. */
class SdkInitializer {
    fun isInitialized() = SdkFactory.getSdk() != null

    /**
     * Only context reaches SdkFactory; appDomain, appName and crashedAt serve solely the debug log
     * line.
     */
    fun initSdk(context: Context, appDomain: String?, appName: String?, crashedAt: Instant): ZalririxSdk {
        Log.d("SdkInitializer", "restart of $appName ($appDomain) after a crash at ${crashedAt.toEpochMilli()}")
        return SdkFactory.getOrCreateSdk(context)
    }
}
