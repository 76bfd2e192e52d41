/*
 * Wraps a Retrofit as a RouteApi via ServiceModule.createAuthorizedHttpAdapter. get() resolves the
 * Retrofit and calls the static provideRouteApi, which rejects a null adapter.
 */
package di.providers;

import app.api.RouteApi;
import di.ServiceModule;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import javax.inject.Provider;

public final class RouteApiFactory implements Provider<RouteApi> {
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public RouteApiFactory(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Can be called directly with a Retrofit when no provider is at hand. A null result throws
     * NullPointerException.
     */
    public static RouteApi provideRouteApi(ServiceModule module, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(module.createAuthorizedHttpAdapter(retrofit));
    }

    @Override
    public RouteApi get() {
        return provideRouteApi(module, retrofitProvider.get());
    }
}
