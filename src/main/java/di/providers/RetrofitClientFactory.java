/*
 * Supplies a Retrofit built by ServiceModule.createAuthorizedRetrofit from the SDK parameters, an
 * okhttp3.Interceptor and a HeaderInterceptor. It takes no AuthHeaderConfig, which sets it apart
 * from AuthRetrofitFactory, as does the module method it calls. get() resolves the three providers
 * and delegates to the static provideRetrofitClient, which builds the client and null-checks it.
 */
package di.providers;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import app.interceptor.HeaderInterceptor;
import di.ServiceModule;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;
import retrofit2.Retrofit;
import javax.inject.Provider;

public final class RetrofitClientFactory implements Provider<Retrofit> {
    private final ServiceModule module;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    private final Provider<Interceptor> interceptorProvider;
    private final Provider<HeaderInterceptor> requestConfigProvider;

    public RetrofitClientFactory(
            ServiceModule module,
            Provider<ZalririxSdkParameters> parametersProvider,
            Provider<Interceptor> interceptorProvider,
            Provider<HeaderInterceptor> requestConfigProvider
    ) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.interceptorProvider = interceptorProvider;
        this.requestConfigProvider = requestConfigProvider;
    }

    public static RetrofitClientFactory create(
            ServiceModule module,
            Provider<ZalririxSdkParameters> parametersProvider,
            Provider<Interceptor> interceptorProvider,
            Provider<HeaderInterceptor> requestConfigProvider
    ) {
        return new RetrofitClientFactory(module, parametersProvider, interceptorProvider, requestConfigProvider);
    }

    public static Retrofit provideRetrofitClient(
            ServiceModule module,
            ZalririxSdkParameters parameters,
            Interceptor interceptor,
            HeaderInterceptor requestConfig
    ) {
        // A null Retrofit from the module throws NullPointerException through
        // checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(module.createAuthorizedRetrofit(parameters, interceptor, requestConfig));
    }

    @Override
    public Retrofit get() {
        // Each call resolves the providers and builds again. No Retrofit is retained.
        return provideRetrofitClient(
                module,
                parametersProvider.get(),
                interceptorProvider.get(),
                requestConfigProvider.get()
        );
    }
}
