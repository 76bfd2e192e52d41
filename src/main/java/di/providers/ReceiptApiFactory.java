/*
 * Builds a ReceiptApi from a Retrofit through ServiceModule.createTransactionHttpAdapter. It
 * resolves the Retrofit on each get() and null-checks in the static provideReceiptApi. It has no
 * static create, so it is built with the constructor.
 */
package di.providers;

import app.api.ReceiptApi;
import di.ServiceModule;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import javax.inject.Provider;

public final class ReceiptApiFactory implements Provider<ReceiptApi> {
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public ReceiptApiFactory(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Throws NullPointerException if the adapter is null.
     */
    public static ReceiptApi provideReceiptApi(ServiceModule module, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(module.createTransactionHttpAdapter(retrofit));
    }

    @Override
    public ReceiptApi get() {
        return provideReceiptApi(module, retrofitProvider.get());
    }
}
