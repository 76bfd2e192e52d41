/*
 * Builds the UserApi by passing two Retrofit instances, each from its own provider, to
 * ServiceModule.createUserHttpAdapter. The order of the two Retrofit arguments matters: the first
 * comes from retrofitProvider and the second from secondaryRetrofitProvider.
 */
package di.providers;

import app.api.UserApi;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ApiServiceProvider implements Provider {
   private final ServiceModule module;
   private final Provider<Retrofit> retrofitProvider;
   private final Provider<Retrofit> secondaryRetrofitProvider;

   public ApiServiceProvider(ServiceModule module, Provider<Retrofit> retrofitProvider, Provider<Retrofit> secondaryRetrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
      this.secondaryRetrofitProvider = secondaryRetrofitProvider;
   }

   public static UserApi provideApiService(ServiceModule instance, Retrofit retrofit, Retrofit secondaryRetrofit) {
      return Preconditions.checkNotNull(instance.createUserHttpAdapter(retrofit, secondaryRetrofit));
   }

   public static ApiServiceProvider create(ServiceModule instance, Provider<Retrofit> retrofitProvider, Provider<Retrofit> secondaryRetrofitProvider) {
      return new ApiServiceProvider(instance, retrofitProvider, secondaryRetrofitProvider);
   }

   @Override
   public UserApi get() {
      // Both Retrofit providers are queried on every call, retrofitProvider first and then
      // secondaryRetrofitProvider, because Java evaluates arguments left to right. Nothing is
      // cached here.
      return provideApiService(this.module, this.retrofitProvider.get(), this.secondaryRetrofitProvider.get());
   }
}
