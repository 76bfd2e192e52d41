/*
 * Produces the OkHttp Interceptor that ServiceModule.createAuthInterceptor builds from four
 * inputs: the SDK parameters, a user authorization token storage, the HTTP request configuration
 * and a TokenLoader. Each input comes from its own provider. The static provideAuthInterceptor
 * lets a caller pass ready-made values instead.
 */
package di.providers;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import app.auth.BaseTokenStorage;
import app.http.HttpRequestConfig;
import auth.oidc.TokenLoader;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

public final class AuthInterceptorProvider implements Provider {
   private final ServiceModule module;
   private final Provider<ZalririxSdkParameters> parametersProvider;
   /**
    * Despite the field name, this supplies storage for UserAuthorizationToken, not the
    * OpenIdConnectAccessToken storage that AccessTokenProvider produces.
    */
   private final Provider<BaseTokenStorage<UserAuthorizationToken>> accessTokenProvider;
   private final Provider<HttpRequestConfig> requestConfigProvider;
   /**
    * Supplies the TokenLoader, which goes to createAuthInterceptor as its last argument.
    */
   private final Provider<TokenLoader> interceptorDependencyProvider;

   public AuthInterceptorProvider(ServiceModule module, Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<UserAuthorizationToken>> accessTokenProvider, Provider<HttpRequestConfig> requestConfigProvider, Provider<TokenLoader> interceptorDependencyProvider) {
      this.module = module;
      this.parametersProvider = parametersProvider;
      this.accessTokenProvider = accessTokenProvider;
      this.requestConfigProvider = requestConfigProvider;
      this.interceptorDependencyProvider = interceptorDependencyProvider;
   }

   public static AuthInterceptorProvider create(ServiceModule instance, Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<UserAuthorizationToken>> accessTokenProvider, Provider<HttpRequestConfig> requestConfigProvider, Provider<TokenLoader> interceptorDependencyProvider) {
      return new AuthInterceptorProvider(instance, parametersProvider, accessTokenProvider, requestConfigProvider, interceptorDependencyProvider);
   }

   public static Interceptor provideAuthInterceptor(ServiceModule instance, ZalririxSdkParameters parameters, BaseTokenStorage<UserAuthorizationToken> accessToken, HttpRequestConfig requestConfig, TokenLoader interceptorDependency) {
      // A null interceptor from the module makes checkNotNull throw NullPointerException, so null
      // is never returned.
      return Preconditions.checkNotNull(instance.createAuthInterceptor(parameters, accessToken, requestConfig, interceptorDependency));
   }

   @Override
   public Interceptor get() {
      // Each call fetches all four inputs again and asks the module again. Whether instances are
      // shared depends on the given providers and on the module, not on this class.
      return provideAuthInterceptor(this.module, this.parametersProvider.get(), this.accessTokenProvider.get(), this.requestConfigProvider.get(), this.interceptorDependencyProvider.get());
   }
}
