/*
 * Declares a single asynchronous call that returns the server's InfoRest, which may be null,
 * through an HttpCallback.
 */
package app.api

import android.content.Context
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.json.InfoRest
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.UserAgentFactory

/**
 * The SDK server's info (version, server time).
 */
interface TokenApi {
    fun fetchInfo(callback: HttpCallback<InfoRest?>)
}

