package di.providers;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import app.interceptor.HeaderInterceptor;
import di.ServiceModule;
import eh.b_2;
import okhttp3.Interceptor;
import retrofit2.Retrofit;
import rh.a_2;

/**
 * Supplies a Retrofit built with authorization. Any consumer asking for the same Retrofit type
 * must be bound to this factory or to one of the others that also return Retrofit.
 */
public final class RetrofitClientFactory implements a_2<Retrofit> {
    private final ServiceModule module;
    private final a_2<ZalririxSdkParameters> parametersProvider;
    private final a_2<Interceptor> interceptorProvider;
    private final a_2<HeaderInterceptor> requestConfigProvider;

    public RetrofitClientFactory(
            ServiceModule module,
            a_2<ZalririxSdkParameters> parametersProvider,
            a_2<Interceptor> interceptorProvider,
            a_2<HeaderInterceptor> requestConfigProvider
    ) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.interceptorProvider = interceptorProvider;
        this.requestConfigProvider = requestConfigProvider;
    }

    public static RetrofitClientFactory create(
            ServiceModule module,
            a_2<ZalririxSdkParameters> parametersProvider,
            a_2<Interceptor> interceptorProvider,
            a_2<HeaderInterceptor> requestConfigProvider
    ) {
        return new RetrofitClientFactory(module, parametersProvider, interceptorProvider, requestConfigProvider);
    }

    /**
     * The plain Interceptor and the HeaderInterceptor are separate inputs, both passed to
     * createAuthorizedRetrofit in this order.
     */
    public static Retrofit provideRetrofitClient(
            ServiceModule module,
            ZalririxSdkParameters parameters,
            Interceptor interceptor,
            HeaderInterceptor requestConfig
    ) {
        return b_2.c(module.createAuthorizedRetrofit(parameters, interceptor, requestConfig));
    }

    @Override
    public Retrofit get() {
        return provideRetrofitClient(
                module,
                parametersProvider.get(),
                interceptorProvider.get(),
                requestConfigProvider.get()
        );
    }
}
