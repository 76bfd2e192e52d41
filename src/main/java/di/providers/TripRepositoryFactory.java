/*
 * Creates a TrackerDataApi from a Retrofit, a TrackingTokenStorage and a UuidProvider through
 * ServiceModule.createTrackingHttpAdapter. get() resolves the three Providers in that order on
 * each call and forwards them to the static provide, which calls the module and throws
 * NullPointerException if it returns null. clientProvider carries the TrackingTokenStorage and
 * converterProvider the UuidProvider.
 */
package di.providers;

import app.api.TrackerDataApi;
import app.auth.TrackingTokenStorage;
import app.auth.UuidProvider;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class TripRepositoryFactory
    implements Provider<TrackerDataApi>
{
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;
    /**
     * ContextStoreFactory and ClockFactory in this package produce the TrackingTokenStorage and
     * UuidProvider types this factory consumes.
     */
    private final Provider<TrackingTokenStorage> clientProvider;
    private final Provider<UuidProvider> converterProvider;

    public TripRepositoryFactory(ServiceModule module,
                                 Provider<Retrofit> retrofitProvider, Provider<TrackingTokenStorage> clientProvider, Provider<UuidProvider> converterProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.clientProvider = clientProvider;
        this.converterProvider = converterProvider;
    }

    public static TrackerDataApi provide(ServiceModule module,
                                   Retrofit retrofit, TrackingTokenStorage tripTokenStorage, UuidProvider idConverterWithSuffix) {
        return Preconditions.checkNotNull(module.createTrackingHttpAdapter(retrofit, tripTokenStorage, idConverterWithSuffix));
    }

    public static TripRepositoryFactory create(ServiceModule module,
                                                      Provider<Retrofit> retrofitProvider, Provider<TrackingTokenStorage> clientProvider, Provider<UuidProvider> converterProvider) {
        return new TripRepositoryFactory(module, retrofitProvider, clientProvider, converterProvider);
    }

    @Override
    public TrackerDataApi get() {
        return provide(module, retrofitProvider.get(), clientProvider.get(), converterProvider.get());
    }
}
