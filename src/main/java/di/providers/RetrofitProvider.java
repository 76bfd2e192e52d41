/*
 * Supplies a Retrofit instance built by ServiceModule.createStsRetrofit from the SDK parameters
 * alone. SecureRetrofitProvider differs: it also passes an interceptor and two header types to
 * createBaseRetrofit.
 */
package di.providers;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RetrofitProvider implements Provider {
   private final ServiceModule module;
   private final Provider<ZalririxSdkParameters> parametersProvider;

   public RetrofitProvider(ServiceModule module, Provider<ZalririxSdkParameters> parametersProvider) {
      this.module = module;
      this.parametersProvider = parametersProvider;
   }

   public static RetrofitProvider create(ServiceModule instance, Provider<ZalririxSdkParameters> parametersProvider) {
      return new RetrofitProvider(instance, parametersProvider);
   }

   public static Retrofit provideRetrofit(ServiceModule instance, ZalririxSdkParameters parameters) {
      // A null Retrofit from the module is rejected with NullPointerException rather than
      // returned.
      return Preconditions.checkNotNull(instance.createStsRetrofit(parameters));
   }

   @Override
   public Retrofit get() {
      // The parameters are fetched again on every call.
      return provideRetrofit(this.module, this.parametersProvider.get());
   }
}
