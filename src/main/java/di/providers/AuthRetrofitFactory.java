package di.providers;

import app.interceptor.AuthHeaderConfig;
import app.interceptor.HeaderInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import di.ServiceModule;
import eh.b_2;
import okhttp3.Interceptor;
import retrofit2.Retrofit;
import rh.a_2;

/**
 * Supplies a Retrofit through createRetrofitV2. Unlike the authorized client, it also takes an
 * AuthHeaderConfig.
 */
public final class AuthRetrofitFactory implements a_2<Retrofit> {
    private final ServiceModule module;
    private final a_2<ZalririxSdkParameters> parametersProvider;
    private final a_2<Interceptor> interceptorProvider;
    private final a_2<AuthHeaderConfig> authHeaderConfigProvider;
    private final a_2<HeaderInterceptor> requestConfigProvider;

    public AuthRetrofitFactory(
            ServiceModule module,
            a_2<ZalririxSdkParameters> parametersProvider,
            a_2<Interceptor> interceptorProvider,
            a_2<AuthHeaderConfig> authHeaderConfigProvider,
            a_2<HeaderInterceptor> requestConfigProvider
    ) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.interceptorProvider = interceptorProvider;
        this.authHeaderConfigProvider = authHeaderConfigProvider;
        this.requestConfigProvider = requestConfigProvider;
    }

    public static AuthRetrofitFactory create(
            ServiceModule module,
            a_2<ZalririxSdkParameters> parametersProvider,
            a_2<Interceptor> interceptorProvider,
            a_2<AuthHeaderConfig> authHeaderConfigProvider,
            a_2<HeaderInterceptor> requestConfigProvider
    ) {
        return new AuthRetrofitFactory(module, parametersProvider, interceptorProvider, authHeaderConfigProvider, requestConfigProvider);
    }

    /**
     * Five inputs map positionally: parameters, Interceptor, AuthHeaderConfig, HeaderInterceptor.
     * The last two are distinct types, so swapping them will not compile.
     */
    public static Retrofit provideAuthRetrofit(
            ServiceModule module,
            ZalririxSdkParameters parameters,
            Interceptor interceptor,
            AuthHeaderConfig authHeaderConfig,
            HeaderInterceptor requestConfig
    ) {
        return b_2.c(module.createRetrofitV2(parameters, interceptor, authHeaderConfig, requestConfig));
    }

    @Override
    public Retrofit get() {
        return provideAuthRetrofit(module, parametersProvider.get(), interceptorProvider.get(), authHeaderConfigProvider.get(), requestConfigProvider.get());
    }
}
