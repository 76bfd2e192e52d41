/*
 * Supplies a TaskExecutor from ServiceModule.createIdGenerator, through get() or the static
 * provideClient, throwing NullPointerException on a null result; no instance is cached here.
 */
package di.providers;

import app.auth.TaskExecutor;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ClientFactory implements Provider<TaskExecutor> {
  private final ServiceModule module;

  public ClientFactory(ServiceModule module) {
    this.module = module;
  }

  public static TaskExecutor provideClient(ServiceModule module) {
    return Preconditions.checkNotNull(module.createIdGenerator());
  }

  public static ClientFactory create(ServiceModule module) {
    return new ClientFactory(module);
  }

  @Override
  public TaskExecutor get() {
    return provideClient(module);
  }
}
