/*
 * Derives the HttpRequestConfig from the SDK parameters via
 * ServiceModule.createHttpRequestConfiguration. AuthInterceptorProvider takes an HttpRequestConfig
 * as one of its inputs.
 */
package di.providers;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import app.http.HttpRequestConfig;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SdkConfigProvider implements Provider {
   private final ServiceModule module;
   private final Provider<ZalririxSdkParameters> parametersProvider;

   public SdkConfigProvider(ServiceModule module, Provider<ZalririxSdkParameters> parametersProvider) {
      this.module = module;
      this.parametersProvider = parametersProvider;
   }

   public static SdkConfigProvider create(ServiceModule instance, Provider<ZalririxSdkParameters> parametersProvider) {
      return new SdkConfigProvider(instance, parametersProvider);
   }

   public static HttpRequestConfig provideSdkConfig(ServiceModule instance, ZalririxSdkParameters parameters) {
      // checkNotNull rejects a null configuration with NullPointerException, so code that takes
      // HttpRequestConfig from this provider never sees null.
      return Preconditions.checkNotNull(instance.createHttpRequestConfiguration(parameters));
   }

   @Override
   public HttpRequestConfig get() {
      // Each call reads the parameters again and rebuilds through the module; nothing is cached
      // here.
      return provideSdkConfig(this.module, this.parametersProvider.get());
   }
}
