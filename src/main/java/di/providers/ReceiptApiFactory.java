package di.providers;

import app.api.ReceiptApi;
import di.ServiceModule;
import eh.b_2;
import retrofit2.Retrofit;
import rh.a_2;

/**
 * Supplies ReceiptApi built by the module's transaction adapter over one Retrofit instance.
 */
public final class ReceiptApiFactory implements a_2<ReceiptApi> {
    private final ServiceModule module;
    private final a_2<Retrofit> retrofitProvider;

    public ReceiptApiFactory(ServiceModule module, a_2<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static ReceiptApi provideReceiptApi(ServiceModule module, Retrofit retrofit) {
        return b_2.c(module.createTransactionHttpAdapter(retrofit));
    }

    @Override
    public ReceiptApi get() {
        return provideReceiptApi(module, retrofitProvider.get());
    }
}
