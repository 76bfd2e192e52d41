/*
 * Yields a TokenApi from the SDK parameters and a Retrofit instance by calling
 * ServiceModule.createInfoHttpAdapter. On each call, get() reads both Providers, parameters first,
 * and hands the values to the static provide, which performs the module call and throws
 * NullPointerException when the module returns null.
 */
package di.providers;

import app.api.TokenApi;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class ServiceApiFactory
    implements Provider<TokenApi>
{
    private final ServiceModule module;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    private final Provider<Retrofit> retrofitProvider;

    public ServiceApiFactory(ServiceModule module,
                             Provider<ZalririxSdkParameters> parametersProvider, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.retrofitProvider = retrofitProvider;
    }

    public static TokenApi provide(ServiceModule module,
                                   ZalririxSdkParameters sdkParameters, Retrofit retrofit) {
        // Both values go to the module by position; because their types differ, a swapped order
        // fails to compile.
        return Preconditions.checkNotNull(module.createInfoHttpAdapter(sdkParameters, retrofit));
    }

    public static ServiceApiFactory create(ServiceModule module,
                                                  Provider<ZalririxSdkParameters> parametersProvider, Provider<Retrofit> retrofitProvider) {
        return new ServiceApiFactory(module, parametersProvider, retrofitProvider);
    }

    @Override
    public TokenApi get() {
        return provide(module, parametersProvider.get(), retrofitProvider.get());
    }
}
