/*
 * Builds a TripApi from three Retrofit instances via ServiceModule.createStationHttpAdapter. All
 * three providers share the type Provider<Retrofit>, so the compiler cannot catch a swap. The
 * constructor and create must receive them as primary, secondary and tertiary, in the order the
 * module method expects. get() resolves them in that order and delegates to the static
 * provideTripApi for the build and the null check.
 */
package di.providers;

import app.api.TripApi;
import di.ServiceModule;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import javax.inject.Provider;

public final class TripApiFactory implements Provider<TripApi> {
    private final ServiceModule module;
    private final Provider<Retrofit> primaryRetrofitProvider;
    private final Provider<Retrofit> secondaryRetrofitProvider;
    private final Provider<Retrofit> tertiaryRetrofitProvider;

    public TripApiFactory(
            ServiceModule module,
            Provider<Retrofit> primaryRetrofitProvider,
            Provider<Retrofit> secondaryRetrofitProvider,
            Provider<Retrofit> tertiaryRetrofitProvider
    ) {
        this.module = module;
        this.primaryRetrofitProvider = primaryRetrofitProvider;
        this.secondaryRetrofitProvider = secondaryRetrofitProvider;
        this.tertiaryRetrofitProvider = tertiaryRetrofitProvider;
    }

    /**
     * Passes the three Retrofit values straight through in the same order. A null adapter throws
     * NullPointerException.
     */
    public static TripApi provideTripApi(
            ServiceModule module,
            Retrofit primaryRetrofit,
            Retrofit secondaryRetrofit,
            Retrofit tertiaryRetrofit
    ) {
        return Preconditions.checkNotNullFromProvides(module.createStationHttpAdapter(primaryRetrofit, secondaryRetrofit, tertiaryRetrofit));
    }

    public static TripApiFactory create(
            ServiceModule module,
            Provider<Retrofit> primaryRetrofitProvider,
            Provider<Retrofit> secondaryRetrofitProvider,
            Provider<Retrofit> tertiaryRetrofitProvider
    ) {
        return new TripApiFactory(module, primaryRetrofitProvider, secondaryRetrofitProvider, tertiaryRetrofitProvider);
    }

    @Override
    public TripApi get() {
        // Each Retrofit provider is queried once per call, primary first.
        return provideTripApi(
                module,
                primaryRetrofitProvider.get(),
                secondaryRetrofitProvider.get(),
                tertiaryRetrofitProvider.get()
        );
    }
}
