/*
 * Supplies the SDK User service, built by ServiceModule.createUser from a UserApi, a token storage
 * of any token type, a ClientOptionsListener and a StationProvider. The UserApi is the type
 * ApiServiceProvider produces, and the resulting User is an input of SessionProvider.
 */
package di.providers;

import com.zalririx.sdk.api.services.User;

import app.api.UserApi;
import app.auth.BaseTokenStorage;
import app.passes.ClientOptionsListener;
import app.station.StationProvider;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserProvider implements Provider {
   private final ServiceModule module;
   private final Provider<UserApi> apiServiceProvider;
   /**
    * Typed with a wildcard, so the storage may hold any token type. It is named as a session but
    * holds a BaseTokenStorage.
    */
   private final Provider<BaseTokenStorage<?>> sessionProvider;
   /**
    * clockProvider holds a ClientOptionsListener and logProvider a StationProvider. These two go
    * last to createUser.
    */
   private final Provider<ClientOptionsListener> clockProvider;
   private final Provider<StationProvider> logProvider;

   public UserProvider(ServiceModule module, Provider<UserApi> apiServiceProvider, Provider<BaseTokenStorage<?>> sessionProvider, Provider<ClientOptionsListener> clockProvider, Provider<StationProvider> logProvider) {
      this.module = module;
      this.apiServiceProvider = apiServiceProvider;
      this.sessionProvider = sessionProvider;
      this.clockProvider = clockProvider;
      this.logProvider = logProvider;
   }

   public static User provideUser(ServiceModule instance, UserApi apiService, BaseTokenStorage<?> session, ClientOptionsListener clock, StationProvider log) {
      return Preconditions.checkNotNull(instance.createUser(apiService, session, clock, log));
   }

   public static UserProvider create(ServiceModule instance, Provider<UserApi> apiServiceProvider, Provider<BaseTokenStorage<?>> sessionProvider, Provider<ClientOptionsListener> clockProvider, Provider<StationProvider> logProvider) {
      return new UserProvider(instance, apiServiceProvider, sessionProvider, clockProvider, logProvider);
   }

   @Override
   public User get() {
      // Every call fetches the four inputs and asks the module again. A null User throws
      // NullPointerException.
      return provideUser(this.module, this.apiServiceProvider.get(), this.sessionProvider.get(), this.clockProvider.get(), this.logProvider.get());
   }
}
