package di.providers;

import app.api.TariffAdapter;
import di.ServiceModule;
import eh.b_2;
import retrofit2.Retrofit;
import rh.a_2;

/**
 * Supplies a TariffAdapter from createTariffHttpAdapter over one Retrofit instance.
 */
public final class UserApiFactory implements a_2<TariffAdapter> {
    private final ServiceModule module;
    private final a_2<Retrofit> retrofitProvider;

    public UserApiFactory(ServiceModule module, a_2<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * The Retrofit handed in determines which client the adapter sends through.
     */
    public static TariffAdapter provideUserApi(ServiceModule module, Retrofit retrofit) {
        return b_2.c(module.createTariffHttpAdapter(retrofit));
    }

    public static UserApiFactory create(ServiceModule module, a_2<Retrofit> retrofitProvider) {
        return new UserApiFactory(module, retrofitProvider);
    }

    @Override
    public TariffAdapter get() {
        return provideUserApi(module, retrofitProvider.get());
    }
}
