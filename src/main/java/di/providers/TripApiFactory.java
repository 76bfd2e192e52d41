package di.providers;

import app.api.TripApi;
import di.ServiceModule;
import eh.b_2;
import retrofit2.Retrofit;
import rh.a_2;

/**
 * Supplies TripApi from three Retrofit providers. The three share one type, so the compiler cannot
 * catch them being swapped.
 */
public final class TripApiFactory implements a_2<TripApi> {
    private final ServiceModule module;
    private final a_2<Retrofit> primaryRetrofitProvider;
    private final a_2<Retrofit> secondaryRetrofitProvider;
    private final a_2<Retrofit> tertiaryRetrofitProvider;

    public TripApiFactory(
            ServiceModule module,
            a_2<Retrofit> primaryRetrofitProvider,
            a_2<Retrofit> secondaryRetrofitProvider,
            a_2<Retrofit> tertiaryRetrofitProvider
    ) {
        this.module = module;
        this.primaryRetrofitProvider = primaryRetrofitProvider;
        this.secondaryRetrofitProvider = secondaryRetrofitProvider;
        this.tertiaryRetrofitProvider = tertiaryRetrofitProvider;
    }

    /**
     * Order is significant: primary, secondary, tertiary map positionally to
     * createStationHttpAdapter. Swapping two Retrofit arguments still compiles but routes calls to
     * the wrong client.
     */
    public static TripApi provideTripApi(
            ServiceModule module,
            Retrofit primaryRetrofit,
            Retrofit secondaryRetrofit,
            Retrofit tertiaryRetrofit
    ) {
        return b_2.c(module.createStationHttpAdapter(primaryRetrofit, secondaryRetrofit, tertiaryRetrofit));
    }

    public static TripApiFactory create(
            ServiceModule module,
            a_2<Retrofit> primaryRetrofitProvider,
            a_2<Retrofit> secondaryRetrofitProvider,
            a_2<Retrofit> tertiaryRetrofitProvider
    ) {
        return new TripApiFactory(module, primaryRetrofitProvider, secondaryRetrofitProvider, tertiaryRetrofitProvider);
    }

    @Override
    public TripApi get() {
        return provideTripApi(
                module,
                primaryRetrofitProvider.get(),
                secondaryRetrofitProvider.get(),
                tertiaryRetrofitProvider.get()
        );
    }
}
