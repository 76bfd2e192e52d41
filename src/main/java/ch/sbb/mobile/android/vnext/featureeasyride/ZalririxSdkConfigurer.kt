package ch.sbb.mobile.android.vnext.featureeasyride

import android.content.Context
import android.preference.PreferenceManager
import app.feature.control.BravaZoFacade
import com.zalririx.sdk.api.ApiBaseUrl
import com.zalririx.sdk.api.ZalririxSdkBuilder
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import java.net.URL

/**
 * Reads the facade values each time it is invoked, so the builder gets the values current at that
 * moment.
 */
internal class ZalririxSdkConfigurer(private val bravaZoFacade: BravaZoFacade) : (ZalririxSdkBuilder) -> Unit {
    override fun invoke(builder: ZalririxSdkBuilder) {
        // Sets the app domain from the current trip id, then the app name from the check-in text.
        builder.appDomain(AppDomain.of(requireNotNull(bravaZoFacade.getCurrentTripId())))
        builder.appName(AppName.of(bravaZoFacade.getCheckInText()))
        // The SDK's API URL setting, which the feature's own API (BravaZoApi) reads too; the SDK's
        // built-in host when none is set.
        PreferenceManager.getDefaultSharedPreferences(bravaZoFacade as Context).getString("ZALRIRIX_SDK_API_URL", null)
            ?.let { builder.apiBaseUrl(ApiBaseUrl(URL(it))) }
    }
}
