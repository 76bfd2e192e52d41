package di.providers;

import app.auth.TaskExecutor;
import di.ServiceModule;
import injectsupport.NonNullChecker;
import inject.Provider;

public final class ClientFactory implements Provider<TaskExecutor> {
  private final ServiceModule module;

  public ClientFactory(ServiceModule module) {
    this.module = module;
  }

  public static TaskExecutor provideClient(ServiceModule module) {
    return NonNullChecker.checkNotNull(module.createIdGenerator());
  }

  public static ClientFactory create(ServiceModule module) {
    return new ClientFactory(module);
  }

  @Override
  public TaskExecutor get() {
    return provideClient(module);
  }
}
