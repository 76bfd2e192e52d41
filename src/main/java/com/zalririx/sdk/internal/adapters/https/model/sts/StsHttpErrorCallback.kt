/*
 * Failure hook for STS callbacks, receiving a parsed or synthesized error.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

internal interface StsHttpErrorCallback {
    fun onFailure(errorResponse: OpenIdConnectAuthErrorRest)
}
