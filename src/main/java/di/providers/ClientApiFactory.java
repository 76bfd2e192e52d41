package di.providers;

import app.api.TrackingUploadApi;
import app.auth.TrackingTokenStorage;
import di.ServiceModule;
import eh.b_2;
import retrofit2.Retrofit;
import rh.a_2;
import timing.TrackingTimer;

/**
 * Supplies TrackingUploadApi. The field types, TrackingTimer and TrackingTokenStorage, decide what
 * is injected, not the field names.
 */
public final class ClientApiFactory implements a_2<TrackingUploadApi> {
    private final ServiceModule module;
    private final a_2<Retrofit> retrofitProvider;
    private final a_2<TrackingTimer> tokenStoreProvider;
    private final a_2<TrackingTokenStorage> clockSourceProvider;

    public ClientApiFactory(
            ServiceModule module,
            a_2<Retrofit> retrofitProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<TrackingTokenStorage> clockSourceProvider
    ) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.tokenStoreProvider = tokenStoreProvider;
        this.clockSourceProvider = clockSourceProvider;
    }

    /**
     * Parameter order follows createEventsHttpAdapter: Retrofit, then TrackingTimer, then
     * TrackingTokenStorage.
     */
    public static TrackingUploadApi provideClientApi(
            ServiceModule module,
            Retrofit retrofit,
            TrackingTimer tokenStore,
            TrackingTokenStorage clockSource
    ) {
        return b_2.c(module.createEventsHttpAdapter(retrofit, tokenStore, clockSource));
    }

    public static ClientApiFactory create(
            ServiceModule module,
            a_2<Retrofit> retrofitProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<TrackingTokenStorage> clockSourceProvider
    ) {
        return new ClientApiFactory(module, retrofitProvider, tokenStoreProvider, clockSourceProvider);
    }

    @Override
    public TrackingUploadApi get() {
        return provideClientApi(
                module,
                retrofitProvider.get(),
                tokenStoreProvider.get(),
                clockSourceProvider.get()
        );
    }
}
