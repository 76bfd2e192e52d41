package ch.sbb.mobile.android.vnext.featureeasyride

import app.feature.control.BravaZoFacade
import com.zalririx.sdk.api.ZalririxSdkBuilder
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName

/**
 * Reads the facade values each time it is invoked, so the builder gets the values current at that
 * moment.
 */
internal class ZalririxSdkConfigurer(private val bravaZoFacade: BravaZoFacade) : (ZalririxSdkBuilder) -> Unit {
    override fun invoke(builder: ZalririxSdkBuilder) {
        // Sets the app domain from the current trip id, then the app name from the check-in text.
        builder.appDomain(AppDomain.of(requireNotNull(bravaZoFacade.getCurrentTripId())))
        builder.appName(AppName.of(bravaZoFacade.getCheckInText()))
    }
}
