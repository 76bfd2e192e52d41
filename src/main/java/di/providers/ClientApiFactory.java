/*
 * Produces a TrackingUploadApi from ServiceModule.createEventsHttpAdapter, feeding it a Retrofit,
 * a TrackingTimer and a TrackingTokenStorage. get() resolves the three providers in that order and
 * calls the static provideClientApi, which runs the module method and rejects a null result.
 * Changing the Retrofit binding changes which client the upload API is built on.
 */
package di.providers;

import app.api.TrackingUploadApi;
import app.auth.TrackingTokenStorage;
import di.ServiceModule;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import javax.inject.Provider;
import timing.TrackingTimer;

public final class ClientApiFactory implements Provider<TrackingUploadApi> {
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;
    /**
     * The TrackingTimer and TrackingTokenStorage providers are resolved on every get(). Their
     * bindings decide whether successive TrackingUploadApi results share one instance of each.
     */
    private final Provider<TrackingTimer> tokenStoreProvider;
    private final Provider<TrackingTokenStorage> clockSourceProvider;

    public ClientApiFactory(
            ServiceModule module,
            Provider<Retrofit> retrofitProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<TrackingTokenStorage> clockSourceProvider
    ) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
        this.tokenStoreProvider = tokenStoreProvider;
        this.clockSourceProvider = clockSourceProvider;
    }

    /**
     * Rejects a null adapter with NullPointerException via checkNotNullFromProvides.
     */
    public static TrackingUploadApi provideClientApi(
            ServiceModule module,
            Retrofit retrofit,
            TrackingTimer tokenStore,
            TrackingTokenStorage clockSource
    ) {
        return Preconditions.checkNotNullFromProvides(module.createEventsHttpAdapter(retrofit, tokenStore, clockSource));
    }

    public static ClientApiFactory create(
            ServiceModule module,
            Provider<Retrofit> retrofitProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<TrackingTokenStorage> clockSourceProvider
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
