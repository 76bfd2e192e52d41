/*
 * Supplies an AuthStateNotifier by handing the user token storage, the OpenID Connect token
 * storage, the Session and the UnauthorizedContext to ServiceModule.createSessionAuthenticator. An
 * instance holds one Provider per dependency and resolves them only when get() runs, then
 * delegates to the static provideAuthenticatedService, which callers already holding the four
 * objects can use directly. Nothing is cached here: each get() pulls values from the four
 * providers and asks the module again, and SdkComponent wraps this factory in DoubleCheck so that
 * it builds one notifier.
 */
package di.providers;

import app.auth.AuthStateNotifier;
import app.auth.BaseTokenStorage;
import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthenticatedServiceFactory implements Provider<AuthStateNotifier> {
  private final ServiceModule module;

  /**
   * Kept apart from openIdTokenProvider by its generic argument, so the compiler rejects passing
   * the two storages in swapped positions.
   */
  private final Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider;

  private final Provider<BaseTokenStorage<OpenIdConnectAccessToken>> openIdTokenProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<UnauthorizedContext> unauthorizedProvider;

  public AuthenticatedServiceFactory(ServiceModule module, Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> openIdTokenProvider, Provider<Session> sessionProvider, Provider<UnauthorizedContext> unauthorizedProvider) {
    this.module = module;
    this.userTokenProvider = userTokenProvider;
    this.openIdTokenProvider = openIdTokenProvider;
    this.sessionProvider = sessionProvider;
    this.unauthorizedProvider = unauthorizedProvider;
  }

  public static AuthenticatedServiceFactory create(ServiceModule module, Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> openIdTokenProvider, Provider<Session> sessionProvider, Provider<UnauthorizedContext> unauthorizedProvider) {
    return new AuthenticatedServiceFactory(module, userTokenProvider, openIdTokenProvider, sessionProvider, unauthorizedProvider);
  }

  public static AuthStateNotifier provideAuthenticatedService(ServiceModule module, BaseTokenStorage<UserAuthorizationToken> userTokenStorage, BaseTokenStorage<OpenIdConnectAccessToken> openIdTokenStorage, Session session, UnauthorizedContext unauthorizedContext) {
    // Throws NullPointerException when the module returns null, so a missing notifier fails at
    // injection instead of at its first use.
    return Preconditions.checkNotNull(module.createSessionAuthenticator(userTokenStorage, openIdTokenStorage, session, unauthorizedContext));
  }

  @Override
  public AuthStateNotifier get() {
    // The four get() calls run in argument order and may each build their dependency for the first
    // time; if any of them throws, the module is never called.
    return provideAuthenticatedService(module, userTokenProvider.get(), openIdTokenProvider.get(), sessionProvider.get(), unauthorizedProvider.get());
  }
}
