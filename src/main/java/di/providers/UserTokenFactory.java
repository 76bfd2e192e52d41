/*
 * Supplies the user authorization token storage from ServiceModule.createUatTokenStorage, via
 * get() or the static provideUserToken, failing with NullPointerException if the module returns
 * null. Nothing is cached here; SdkComponent wraps it in DoubleCheck so that all its consumers
 * share one storage.
 */
package di.providers;

import app.auth.BaseTokenStorage;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserTokenFactory implements Provider<BaseTokenStorage<UserAuthorizationToken>> {
  private final ServiceModule module;

  public UserTokenFactory(ServiceModule module) {
    this.module = module;
  }

  public static UserTokenFactory create(ServiceModule module) {
    return new UserTokenFactory(module);
  }

  public static BaseTokenStorage<UserAuthorizationToken> provideUserToken(ServiceModule module) {
    return Preconditions.checkNotNull(module.createUatTokenStorage());
  }

  @Override
  public BaseTokenStorage<UserAuthorizationToken> get() {
    return provideUserToken(module);
  }
}
