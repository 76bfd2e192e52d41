package di.providers;

import app.interceptor.AuthHeaderConfig;
import app.interceptor.HeaderInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import di.ServiceModule;
import eh.b_2;
import retrofit2.Retrofit;
import rh.a_2;

/**
 * Supplies a Retrofit from createRetrofitWithoutAuth. Unlike the other Retrofit factories, it
 * takes no plain Interceptor.
 */
public final class CheckInRetrofitFactory implements a_2<Retrofit> {
    private final ServiceModule module;
    private final a_2<ZalririxSdkParameters> parametersProvider;
    private final a_2<AuthHeaderConfig> authHeaderConfigProvider;
    private final a_2<HeaderInterceptor> requestConfigProvider;

    public CheckInRetrofitFactory(
            ServiceModule module,
            a_2<ZalririxSdkParameters> parametersProvider,
            a_2<AuthHeaderConfig> authHeaderConfigProvider,
            a_2<HeaderInterceptor> requestConfigProvider
    ) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.authHeaderConfigProvider = authHeaderConfigProvider;
        this.requestConfigProvider = requestConfigProvider;
    }

    public static CheckInRetrofitFactory create(
            ServiceModule module,
            a_2<ZalririxSdkParameters> parametersProvider,
            a_2<AuthHeaderConfig> authHeaderConfigProvider,
            a_2<HeaderInterceptor> requestConfigProvider
    ) {
        return new CheckInRetrofitFactory(module, parametersProvider, authHeaderConfigProvider, requestConfigProvider);
    }

    /**
     * Order maps to createRetrofitWithoutAuth: parameters, AuthHeaderConfig, HeaderInterceptor.
     */
    public static Retrofit provideCheckInRetrofit(
            ServiceModule module,
            ZalririxSdkParameters parameters,
            AuthHeaderConfig authHeaderConfig,
            HeaderInterceptor requestConfig
    ) {
        return b_2.c(module.createRetrofitWithoutAuth(parameters, authHeaderConfig, requestConfig));
    }

    @Override
    public Retrofit get() {
        return provideCheckInRetrofit(
                module,
                parametersProvider.get(),
                authHeaderConfigProvider.get(),
                requestConfigProvider.get()
        );
    }
}
