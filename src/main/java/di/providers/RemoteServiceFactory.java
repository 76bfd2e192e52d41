/*
 * Supplies a TrackingParametersApi by passing a Retrofit to
 * ServiceModule.createAuthorizedV2HttpAdapter. get() takes a Retrofit from its Provider on each
 * call and hands it to the static provide, the one spot that invokes the module and enforces a
 * non-null result.
 */
package di.providers;

import app.api.TrackingParametersApi;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class RemoteServiceFactory
    implements Provider<TrackingParametersApi>
{
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public RemoteServiceFactory(ServiceModule module,
                                Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static TrackingParametersApi provide(ServiceModule module,
                                   Retrofit retrofit) {
        return Preconditions.checkNotNull(module.createAuthorizedV2HttpAdapter(retrofit));
    }

    public static RemoteServiceFactory create(ServiceModule module,
                                                     Provider<Retrofit> retrofitProvider) {
        return new RemoteServiceFactory(module, retrofitProvider);
    }

    @Override
    public TrackingParametersApi get() {
        // Each get() makes a new module call, so callers that want a shared instance need scoping
        // outside this class.
        return provide(module, retrofitProvider.get());
    }
}
