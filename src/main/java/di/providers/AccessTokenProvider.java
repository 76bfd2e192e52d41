/*
 * Supplies the storage for OpenID Connect access tokens by delegating to
 * ServiceModule.createOpenIdTokenStorage. get() and the static provideAccessToken follow the same
 * path, so both reach the module the same way.
 */
package di.providers;

import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;

import app.auth.BaseTokenStorage;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccessTokenProvider implements Provider {
   private final ServiceModule module;

   public AccessTokenProvider(ServiceModule module) {
      this.module = module;
   }

   public static AccessTokenProvider create(ServiceModule instance) {
      return new AccessTokenProvider(instance);
   }

   public static BaseTokenStorage<OpenIdConnectAccessToken> provideAccessToken(ServiceModule instance) {
      // Dagger's checkNotNull throws NullPointerException when the module returns null, so a
      // caller never receives a null storage.
      return Preconditions.checkNotNull(instance.createOpenIdTokenStorage());
   }

   @Override
   public BaseTokenStorage<OpenIdConnectAccessToken> get() {
      return provideAccessToken(this.module);
   }
}
