/*
 * Turns a Retrofit into a TariffAdapter through ServiceModule.createV1TariffHttpAdapter. get()
 * resolves the Retrofit on every call, and the static provideUserApi runs the module method and
 * throws NullPointerException if it returns null.
 */
package di.providers;

import app.api.TariffAdapter;
import di.ServiceModule;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import javax.inject.Provider;

public final class UserApiFactory implements Provider<TariffAdapter> {
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public UserApiFactory(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Callable directly with a Retrofit that is already built.
     */
    public static TariffAdapter provideUserApi(ServiceModule module, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(module.createV1TariffHttpAdapter(retrofit));
    }

    public static UserApiFactory create(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        return new UserApiFactory(module, retrofitProvider);
    }

    @Override
    public TariffAdapter get() {
        return provideUserApi(module, retrofitProvider.get());
    }
}
