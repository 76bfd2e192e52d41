/*
 * Declares two asynchronous lab experiment lookups, one unfiltered and one by code; both deliver a
 * result that may be null through an HttpCallback.
 */
package api

import com.zalririx.sdk.api.domains.lab.FtqLabExperiment
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback

/**
 * Lab experiments offered to the user.
 */
interface LabExperimentApi {
    fun fetchExperiment(callback: HttpCallback<FtqLabExperiment?>)

    fun fetchExperimentByCode(
        code: String,
        callback: HttpCallback<FtqLabExperiment?>,
    )
}

