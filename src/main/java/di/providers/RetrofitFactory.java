/*
 * Builds the Retrofit client by calling ServiceModule.createRetrofitV1 with the SDK parameters, a
 * plain OkHttp Interceptor, an AuthHeaderConfig and a HeaderInterceptor. get() resolves the four
 * Providers in that order on each call and passes them to the static provide, which performs the
 * module call and throws NullPointerException on null. Several factories in this package consume a
 * Retrofit, the type this one yields.
 */
package di.providers;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import app.interceptor.AuthHeaderConfig;
import app.interceptor.HeaderInterceptor;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;
import retrofit2.Retrofit;

public final class RetrofitFactory
    implements Provider<Retrofit>
{
    private final ServiceModule module;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    private final Provider<Interceptor> interceptorProvider;
    /**
     * Supplies the AuthHeaderConfig, which is the third argument to createRetrofitV1.
     */
    private final Provider<AuthHeaderConfig> cacheProvider;
    /**
     * Supplies the HeaderInterceptor, a type CacheFactory can build from an HttpRequestConfig. It
     * is passed last, after the plain Interceptor.
     */
    private final Provider<HeaderInterceptor> clientProvider;

    public RetrofitFactory(ServiceModule module,  //NOPMD
                           Provider<ZalririxSdkParameters> parametersProvider, Provider<Interceptor> interceptorProvider, Provider<AuthHeaderConfig> cacheProvider, Provider<HeaderInterceptor> clientProvider) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.interceptorProvider = interceptorProvider;
        this.cacheProvider = cacheProvider;
        this.clientProvider = clientProvider;
    }

    public static Retrofit provide(ServiceModule module,  //NOPMD
                                                 ZalririxSdkParameters sdkParameters, Interceptor interceptorFactory, AuthHeaderConfig appAuthHeaderConfig, HeaderInterceptor appHeaderInterceptor) {
        return Preconditions.checkNotNull(module.createRetrofitV1(sdkParameters, interceptorFactory, appAuthHeaderConfig, appHeaderInterceptor));
    }

    public static RetrofitFactory create(ServiceModule module,  //NOPMD
                                                 Provider<ZalririxSdkParameters> parametersProvider, Provider<Interceptor> interceptorProvider, Provider<AuthHeaderConfig> cacheProvider, Provider<HeaderInterceptor> clientProvider) {
        return new RetrofitFactory(module, parametersProvider, interceptorProvider, cacheProvider, clientProvider);
    }

    @Override
    public Retrofit get() {
        return provide(module, parametersProvider.get(), interceptorProvider.get(), cacheProvider.get(), clientProvider.get());
    }
}
