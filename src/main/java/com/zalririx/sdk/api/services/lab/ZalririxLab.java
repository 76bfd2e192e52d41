package com.zalririx.sdk.api.services.lab;

import com.zalririx.sdk.api.domains.lab.FtqLabExperiment;
import com.zalririx.sdk.api.utils.Dispatcher;
import com.zalririx.sdk.api.utils.DispatcherWithApiCall;

/**
 * Lab to manage the experiments of the SDK.
 */
public interface ZalririxLab {

    /**
     * Returns the current lab experiment associated to the user.
     *
     * @param dispatcher of the async call
     */
    void getCurrentFtqLabExperiment(GetFtqLabExperimentDispatcher dispatcher);

    /**
     * Returns the lab experiment associated with the given experiment code.
     *
     * @param code       the experiment code
     * @param dispatcher of the async call
     */
    void getFtqLabExperimentByCode(String code, GetFtqLabExperimentDispatcher dispatcher);

    /**
     * Unlike most dispatchers, this extends the non-authed API call dispatcher, so no
     * authorization outcome is reported. An unknown code or a missing experiment is reported
     * through the not-found callback.
     */
    interface GetFtqLabExperimentDispatcher extends DispatcherWithApiCall<FtqLabExperiment>, Dispatcher.NotFound {
    }
}
