package di.providers;

import app.api.RouteApi;
import di.ServiceModule;
import eh.b_2;
import retrofit2.Retrofit;
import rh.a_2;

/**
 * Supplies RouteApi from the module's journey adapter over one Retrofit instance.
 */
public final class RouteApiFactory implements a_2<RouteApi> {
    private final ServiceModule module;
    private final a_2<Retrofit> retrofitProvider;

    public RouteApiFactory(ServiceModule module, a_2<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static RouteApi provideRouteApi(ServiceModule module, Retrofit retrofit) {
        return b_2.c(module.createJourneyHttpAdapter(retrofit));
    }

    @Override
    public RouteApi get() {
        return provideRouteApi(module, retrofitProvider.get());
    }
}
