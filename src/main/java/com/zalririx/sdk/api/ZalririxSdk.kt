/*
 * Declares the public SDK surface: version and debug text, auth state and auth listeners, domain
 * configuration, logout, and accessors for the service providers. Callers reach the built SDK
 * through the companion's instance, which asks SdkFactory. It throws IllegalStateException until a
 * builder has created the SDK, so build must run before any access through instance.
 */
package com.zalririx.sdk.api

import app.error.SdkFactory
import com.zalririx.sdk.api.domains.tracking.NotReadyResolution
import com.zalririx.sdk.api.oidc.OpenIDConnectMigrationSupport
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.Info
import com.zalririx.sdk.api.services.PositionResolvableExceptionListener
import com.zalririx.sdk.api.services.TransitDataProvider
import com.zalririx.sdk.api.services.authentication.AuthState
import com.zalririx.sdk.api.services.draterio.BeOutService
import com.zalririx.sdk.api.services.http.ZalririxApiRequestBuilder
import com.zalririx.sdk.api.services.lab.ZalririxLab
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.internal.domains.AppDomain

interface ZalririxSdk {

    val version: String

    fun toDebugString(): String

    fun setPositionResolvableExceptionListener(positionResolvableExceptionListener: PositionResolvableExceptionListener)

    fun setStationLookupEnabled(quickStartStationLookup: Boolean)

    val currentAuthState: AuthState

    val deviceId: String

    val openIDConnectMigrationSupport: OpenIDConnectMigrationSupport

    val requestBuilder: ZalririxApiRequestBuilder

    fun beOutService(): BeOutService

    fun zalririxLab(): ZalririxLab

    fun historyProvider(): HistoricalDataProvider

    fun infoProvider(): Info

    fun journeyTracking(): JourneyTracking

    @Throws(IllegalStateException::class)
    fun logout()

    fun notReadyResolutions(): List<NotReadyResolution>

    fun notifyAuthState()

    fun registerAuthListener(authListener: AuthListener)

    @Throws(IllegalStateException::class)
    fun setDomainConfig(appDomain: AppDomain)

    fun transitDataProvider(): TransitDataProvider

    fun unregisterAuthListener(authListener: AuthListener)

    companion object {
        // A getter with no backing field, so every read asks SdkFactory again and nothing is
        // cached here.
        val instance: ZalririxSdk get() = SdkFactory.getSdk() ?: throw IllegalStateException("SDK not built yet")

        // Built from versionNumber on each read, giving TransitKitSDK/19.0.0.
        val versionName: String get() = "TransitKitSDK/$versionNumber"

        val versionNumber: String get() = "19.0.0"

    }
}
