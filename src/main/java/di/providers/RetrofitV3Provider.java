/*
 * Builds a Retrofit through ServiceModule.createRetrofitV3 from SDK parameters, an OkHttp
 * Interceptor, an AuthHeaderConfig and a HeaderInterceptor. The four are held as Providers,
 * resolved in get() in declaration order and passed to the static createRetrofit, which can also
 * be used on its own with values at hand. create wraps the constructor, and neither resolves any
 * provider, so nothing is built before get().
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

/**
 * Supplies a Retrofit built by createRetrofitV3 from SDK parameters, an interceptor, an auth
 * header config and a header interceptor.
 */
public final class RetrofitV3Provider implements Provider<Retrofit> {
    /**
     * The module does the construction; this class only gathers the inputs.
     */
    private final ServiceModule module;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    /**
     * Typed as the general okhttp3 Interceptor, so whatever is bound to that type is used;
     * AuthHeaderConfig and HeaderInterceptor come through their own providers.
     */
    private final Provider<Interceptor> interceptorProvider;
    private final Provider<AuthHeaderConfig> cacheProvider;
    private final Provider<HeaderInterceptor> loggerProvider;

    /**
     * Takes the providers in the same order as createRetrofit takes the values, so adding an input
     * means changing both lists in step.
     */
    public RetrofitV3Provider(
            ServiceModule module, 
            Provider<ZalririxSdkParameters> parametersProvider, 
            Provider<Interceptor> interceptorProvider, 
            Provider<AuthHeaderConfig> cacheProvider, 
            Provider<HeaderInterceptor> loggerProvider
    ) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.interceptorProvider = interceptorProvider;
        this.cacheProvider = cacheProvider;
        this.loggerProvider = loggerProvider;
    }

    public static RetrofitV3Provider create(
            ServiceModule module, 
            Provider<ZalririxSdkParameters> parametersProvider, 
            Provider<Interceptor> interceptorProvider, 
            Provider<AuthHeaderConfig> cacheProvider, 
            Provider<HeaderInterceptor> loggerProvider
    ) {
        return new RetrofitV3Provider(
            module, 
            parametersProvider, 
            interceptorProvider, 
            cacheProvider, 
            loggerProvider
        );
    }

    /**
     * The field names cacheProvider and loggerProvider actually carry AuthHeaderConfig and
     * HeaderInterceptor; the parameter order here must match createRetrofitV3.
     */
    public static Retrofit createRetrofit(
            ServiceModule module, 
            ZalririxSdkParameters parameters, 
            Interceptor interceptor, 
            AuthHeaderConfig cache, 
            HeaderInterceptor logger
    ) {
        // A null Retrofit from the module fails here through checkNotNull.
        return Preconditions.checkNotNull(module.createRetrofitV3(
            parameters, 
            interceptor, 
            cache, 
            logger
        ));
    }

    @Override
    public Retrofit get() {
        // Each get() fetches all four dependencies and builds a new Retrofit unless the module
        // itself reuses one.
        return createRetrofit(
            module, 
            parametersProvider.get(), 
            interceptorProvider.get(), 
            cacheProvider.get(), 
            loggerProvider.get()
        );
    }
}
