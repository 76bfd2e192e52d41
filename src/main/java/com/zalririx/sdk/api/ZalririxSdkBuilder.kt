/*
 * Gathers SDK settings through setters, each of which overwrites one field, then creates the SDK
 * in one build call. The build step packs domain, name, base URL, custom headers, authorization
 * style and the station lookup flag into ZalririxSdkParameters. It passes them, with the context,
 * to SdkFactory.getOrCreateSdk. Context, domain and name are required. The base URL and headers
 * fall back to defaults, the auth style to PlainAuthorizationStyle, and the station lookup flag to
 * true.
 */
package com.zalririx.sdk.api

import android.content.Context
import app.error.SdkFactory
import app.tracking3.SharedPreferencesProvider
import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.PlainAuthorizationStyle
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.CustomHeaders
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters

data class ZalririxSdkBuilder(
    private var context: Context? = null,
    private var appDomain: AppDomain? = null,
    private var appName: AppName? = null,
    private var apiBaseUrl: ApiBaseUrl? = null,
    private var authorizationStyle: AuthorizationStyle = PlainAuthorizationStyle(),
    private var customHeaders: CustomHeaders? = null,
    private var sharedPreferencesProvider: SharedPreferencesProvider,
    private var quickStartStationLookup: Boolean = true
) {
    companion object {
    }

    fun context(context: Context) {
        this.context = context
    }


    fun appDomain(appDomain: AppDomain) {
        this.appDomain = appDomain
    }


    fun appName(appName: AppName) {
        this.appName = appName
    }


    fun apiBaseUrl(apiBaseUrl: ApiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl
    }


    fun authorizationStyle(authorizationStyle: AuthorizationStyle) {
        this.authorizationStyle = authorizationStyle
    }


    fun quickStartStationLookup(quickStartStationLookup: Boolean) {
        this.quickStartStationLookup = quickStartStationLookup
    }

    fun build(): ZalririxSdk {
        // Required values are checked in argument order, so a missing domain is reported before a
        // missing name. Context is checked only after the parameters are built. No base URL means
        // the fixed default string is used, and no custom headers means an empty map.
        val parameters = ZalririxSdkParameters(
            appDomain ?: throw IllegalStateException("Missing App Domain"),
            appName ?: throw IllegalStateException("Missing App Name"),
            apiBaseUrl?.url?.toString() ?: "https://api.transitkit.example/",
            customHeaders?.customHeaders?.toMap() ?: mapOf(),
            authorizationStyle,
            quickStartStationLookup
        )
        return SdkFactory.getOrCreateSdk(context
            ?: throw IllegalStateException("Missing context"), parameters)
    }
}
