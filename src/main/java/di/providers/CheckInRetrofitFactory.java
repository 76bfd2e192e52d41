/*
 * Supplies a Retrofit built by ServiceModule.createRetrofitWithoutAuth from the SDK parameters, an
 * AuthHeaderConfig and a HeaderInterceptor. Unlike the Retrofit factories that also take an
 * okhttp3.Interceptor, it has no Interceptor provider, so only these three values reach the module
 * method. get() resolves the providers and delegates to the static provideCheckInRetrofit, which
 * null-checks the result.
 */
package di.providers;

import app.interceptor.AuthHeaderConfig;
import app.interceptor.HeaderInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import di.ServiceModule;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import javax.inject.Provider;

public final class CheckInRetrofitFactory implements Provider<Retrofit> {
    private final ServiceModule module;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    private final Provider<AuthHeaderConfig> authHeaderConfigProvider;
    private final Provider<HeaderInterceptor> requestConfigProvider;

    public CheckInRetrofitFactory(
            ServiceModule module,
            Provider<ZalririxSdkParameters> parametersProvider,
            Provider<AuthHeaderConfig> authHeaderConfigProvider,
            Provider<HeaderInterceptor> requestConfigProvider
    ) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.authHeaderConfigProvider = authHeaderConfigProvider;
        this.requestConfigProvider = requestConfigProvider;
    }

    public static CheckInRetrofitFactory create(
            ServiceModule module,
            Provider<ZalririxSdkParameters> parametersProvider,
            Provider<AuthHeaderConfig> authHeaderConfigProvider,
            Provider<HeaderInterceptor> requestConfigProvider
    ) {
        return new CheckInRetrofitFactory(module, parametersProvider, authHeaderConfigProvider, requestConfigProvider);
    }

    /**
     * Passes the parameters, the auth header config and the header interceptor to
     * createRetrofitWithoutAuth in that order. A null result throws NullPointerException.
     */
    public static Retrofit provideCheckInRetrofit(
            ServiceModule module,
            ZalririxSdkParameters parameters,
            AuthHeaderConfig authHeaderConfig,
            HeaderInterceptor requestConfig
    ) {
        return Preconditions.checkNotNullFromProvides(module.createRetrofitWithoutAuth(parameters, authHeaderConfig, requestConfig));
    }

    @Override
    public Retrofit get() {
        // Each call resolves all three providers again and builds through the module again. No
        // Retrofit is kept on this object.
        return provideCheckInRetrofit(
                module,
                parametersProvider.get(),
                authHeaderConfigProvider.get(),
                requestConfigProvider.get()
        );
    }
}
