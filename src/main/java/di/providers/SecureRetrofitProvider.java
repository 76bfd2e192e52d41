/*
 * Supplies a Retrofit instance from ServiceModule.createBaseRetrofit, combining the SDK parameters
 * with an OkHttp Interceptor, an AuthHeaderConfig and a HeaderInterceptor. The Interceptor input
 * is the type AuthInterceptorProvider produces. RetrofitProvider builds from the parameters only,
 * but this one needs all four inputs before the module is called.
 */
package di.providers;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import app.interceptor.AuthHeaderConfig;
import app.interceptor.HeaderInterceptor;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import retrofit2.Retrofit;

public final class SecureRetrofitProvider implements Provider {
   private final ServiceModule module;
   private final Provider<ZalririxSdkParameters> parametersProvider;
   private final Provider<Interceptor> interceptorProvider;
   /**
    * Named as a converter but holds an AuthHeaderConfig. adapterProvider below holds a
    * HeaderInterceptor, not an adapter.
    */
   private final Provider<AuthHeaderConfig> converterProvider;
   private final Provider<HeaderInterceptor> adapterProvider;

   public SecureRetrofitProvider(ServiceModule module, Provider<ZalririxSdkParameters> parametersProvider, Provider<Interceptor> interceptorProvider, Provider<AuthHeaderConfig> converterProvider, Provider<HeaderInterceptor> adapterProvider) {
      this.module = module;
      this.parametersProvider = parametersProvider;
      this.interceptorProvider = interceptorProvider;
      this.converterProvider = converterProvider;
      this.adapterProvider = adapterProvider;
   }

   public static SecureRetrofitProvider create(ServiceModule instance, Provider<ZalririxSdkParameters> parametersProvider, Provider<Interceptor> interceptorProvider, Provider<AuthHeaderConfig> converterProvider, Provider<HeaderInterceptor> adapterProvider) {
      return new SecureRetrofitProvider(instance, parametersProvider, interceptorProvider, converterProvider, adapterProvider);
   }

   public static Retrofit provideSecureRetrofit(ServiceModule instance, ZalririxSdkParameters parameters, Interceptor interceptor, AuthHeaderConfig converter, HeaderInterceptor adapter) {
      // The arguments go in the order parameters, interceptor, AuthHeaderConfig,
      // HeaderInterceptor. A null Retrofit from the module throws NullPointerException.
      return Preconditions.checkNotNull(instance.createBaseRetrofit(parameters, interceptor, converter, adapter));
   }

   @Override
   public Retrofit get() {
      // All four inputs are fetched on every call, so each get() rebuilds through the module.
      return provideSecureRetrofit(this.module, this.parametersProvider.get(), this.interceptorProvider.get(), this.converterProvider.get(), this.adapterProvider.get());
   }
}
