/*
 * Holds only a static builder for LabExperimentApi that forwards two Retrofit instances to
 * ServiceModule.createTokenHttpAdapter and rejects a null result; the abstract class has no
 * instance members.
 */
package di.providers;

import api.LabExperimentApi;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Only the static factory is offered; the two Retrofit instances must be supplied in main-then-api
 * order.
 */
public abstract class LabExperimentApiProvider implements Provider<LabExperimentApi> {
    public static LabExperimentApi createApiService(
            ServiceModule module,
            Retrofit mainRetrofit,
            Retrofit apiRetrofit
    ) {
        // Argument order matters: both parameters share the Retrofit type, so swapping them
        // compiles but passes the wrong instance.
        return Preconditions.checkNotNull(module.createTokenHttpAdapter(mainRetrofit, apiRetrofit));
    }
}
