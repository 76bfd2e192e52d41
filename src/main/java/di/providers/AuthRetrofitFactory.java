/*
 * Supplies a Retrofit built by ServiceModule.createRetrofitV2 from the SDK parameters, an OkHttp
 * Interceptor, an AuthHeaderConfig and a HeaderInterceptor. get() resolves the four providers and
 * passes the values to the static provideAuthRetrofit, which runs the build and the null check.
 * Nothing is cached here, so each get() yields whatever createRetrofitV2 returns on that call.
 */
package di.providers;

import app.interceptor.AuthHeaderConfig;
import app.interceptor.HeaderInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import di.ServiceModule;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;
import retrofit2.Retrofit;
import javax.inject.Provider;

public final class AuthRetrofitFactory implements Provider<Retrofit> {
    private final ServiceModule module;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    /**
     * Typed as the general okhttp3.Interceptor, so whichever Interceptor binding the graph
     * supplies is passed in. It is separate from the HeaderInterceptor provider.
     */
    private final Provider<Interceptor> interceptorProvider;
    private final Provider<AuthHeaderConfig> authHeaderConfigProvider;
    private final Provider<HeaderInterceptor> requestConfigProvider;

    public AuthRetrofitFactory(
            ServiceModule module,
            Provider<ZalririxSdkParameters> parametersProvider,
            Provider<Interceptor> interceptorProvider,
            Provider<AuthHeaderConfig> authHeaderConfigProvider,
            Provider<HeaderInterceptor> requestConfigProvider
    ) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.interceptorProvider = interceptorProvider;
        this.authHeaderConfigProvider = authHeaderConfigProvider;
        this.requestConfigProvider = requestConfigProvider;
    }

    public static AuthRetrofitFactory create(
            ServiceModule module,
            Provider<ZalririxSdkParameters> parametersProvider,
            Provider<Interceptor> interceptorProvider,
            Provider<AuthHeaderConfig> authHeaderConfigProvider,
            Provider<HeaderInterceptor> requestConfigProvider
    ) {
        return new AuthRetrofitFactory(module, parametersProvider, interceptorProvider, authHeaderConfigProvider, requestConfigProvider);
    }

    /**
     * Arguments reach createRetrofitV2 in this order: parameters, interceptor, auth header config,
     * header interceptor. A null return throws NullPointerException through
     * checkNotNullFromProvides.
     */
    public static Retrofit provideAuthRetrofit(
            ServiceModule module,
            ZalririxSdkParameters parameters,
            Interceptor interceptor,
            AuthHeaderConfig authHeaderConfig,
            HeaderInterceptor requestConfig
    ) {
        return Preconditions.checkNotNullFromProvides(module.createRetrofitV2(parameters, interceptor, authHeaderConfig, requestConfig));
    }

    @Override
    public Retrofit get() {
        // All four providers are resolved, in argument order, before provideAuthRetrofit runs.
        return provideAuthRetrofit(module, parametersProvider.get(), interceptorProvider.get(), authHeaderConfigProvider.get(), requestConfigProvider.get());
    }
}
