/*
 * Supplies the SDK Session through ServiceModule.createSession, which receives the SDK parameters,
 * the OpenID Connect token storage, an OidcTokenService, a User and a DeviceInfo. The User input
 * is the type UserProvider produces, so building a Session through get() also runs the User
 * provider's get() on every call. The first three inputs mirror SessionGatewayProvider.
 */
package di.providers;

import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.services.User;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import app.auth.BaseTokenStorage;
import app.auth.session.DeviceInfo;
import app.http.adapters.OidcTokenService;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionProvider implements Provider {
   private final ServiceModule module;
   private final Provider<ZalririxSdkParameters> parametersProvider;
   private final Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider;
   /**
    * Named as a cache but supplies the OidcTokenService.
    */
   private final Provider<OidcTokenService> cacheProvider;
   private final Provider<User> userProvider;
   /**
    * Named as a tracker but supplies the DeviceInfo, which goes to createSession last.
    */
   private final Provider<DeviceInfo> trackerProvider;

   public SessionProvider(ServiceModule module, Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider, Provider<OidcTokenService> cacheProvider, Provider<User> userProvider, Provider<DeviceInfo> trackerProvider) {
      this.module = module;
      this.parametersProvider = parametersProvider;
      this.accessTokenProvider = accessTokenProvider;
      this.cacheProvider = cacheProvider;
      this.userProvider = userProvider;
      this.trackerProvider = trackerProvider;
   }

   public static Session provideSession(ServiceModule instance, ZalririxSdkParameters parameters, BaseTokenStorage<OpenIdConnectAccessToken> accessToken, OidcTokenService cache, User user, DeviceInfo tracker) {
      // checkNotNull throws NullPointerException when createSession returns null, so no null
      // Session is handed out.
      return Preconditions.checkNotNull(instance.createSession(parameters, accessToken, cache, user, tracker));
   }

   public static SessionProvider create(ServiceModule instance, Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider, Provider<OidcTokenService> cacheProvider, Provider<User> userProvider, Provider<DeviceInfo> trackerProvider) {
      return new SessionProvider(instance, parametersProvider, accessTokenProvider, cacheProvider, userProvider, trackerProvider);
   }

   @Override
   public Session get() {
      // Inputs are requested left to right on every call: parameters, token storage, token
      // service, User, DeviceInfo. This class keeps no Session between calls.
      return provideSession(this.module, this.parametersProvider.get(), this.accessTokenProvider.get(), this.cacheProvider.get(), this.userProvider.get(), this.trackerProvider.get());
   }
}
