/*
 * Supplies an OpenIdConnectAuthenticator, built by ServiceModule.createOidcAuthenticator from the
 * SDK parameters, the OpenID Connect access token storage and an OidcTokenService. SessionProvider
 * takes the same three inputs in the same order, plus a User and a DeviceInfo.
 */
package di.providers;

import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import app.auth.BaseTokenStorage;
import app.auth.session.OpenIdConnectAuthenticator;
import app.http.adapters.OidcTokenService;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionGatewayProvider implements Provider {
   private final ServiceModule module;
   private final Provider<ZalririxSdkParameters> parametersProvider;
   /**
    * Supplies storage typed for OpenIdConnectAccessToken, the type AccessTokenProvider produces.
    */
   private final Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider;
   /**
    * Named as a cache but holds the OidcTokenService, which goes to the module as its third
    * argument.
    */
   private final Provider<OidcTokenService> cacheProvider;

   public SessionGatewayProvider(ServiceModule module, Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider, Provider<OidcTokenService> cacheProvider) {
      this.module = module;
      this.parametersProvider = parametersProvider;
      this.accessTokenProvider = accessTokenProvider;
      this.cacheProvider = cacheProvider;
   }

   public static OpenIdConnectAuthenticator provideSessionGateway(ServiceModule instance, ZalririxSdkParameters parameters, BaseTokenStorage<OpenIdConnectAccessToken> accessToken, OidcTokenService cache) {
      return Preconditions.checkNotNull(instance.createOidcAuthenticator(parameters, accessToken, cache));
   }

   public static SessionGatewayProvider create(ServiceModule instance, Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider, Provider<OidcTokenService> cacheProvider) {
      return new SessionGatewayProvider(instance, parametersProvider, accessTokenProvider, cacheProvider);
   }

   @Override
   public OpenIdConnectAuthenticator get() {
      // Every call fetches the three inputs and asks the module again. A null from the module
      // throws NullPointerException.
      return provideSessionGateway(this.module, this.parametersProvider.get(), this.accessTokenProvider.get(), this.cacheProvider.get());
   }
}
