package di.providers;

import app.api.ApiService;

import di.ServiceModule;
import di.base.Provider;
import di.util.NonNullChecker;

import retrofit2.Retrofit;

/**
 * Only the static factory is offered; the two Retrofit instances must be supplied in main-then-api
 * order.
 */
public abstract class ApiServiceProvider2 implements Provider<ApiService> {
    public static ApiService createApiService(
            ServiceModule module,
            Retrofit mainRetrofit,
            Retrofit apiRetrofit
    ) {
        // Argument order matters: both parameters share the Retrofit type, so swapping them
        // compiles but passes the wrong instance.
        return NonNullChecker.checkNotNull(module.createTokenHttpAdapter(mainRetrofit, apiRetrofit));
    }
}
