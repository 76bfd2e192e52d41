/*
 * Supplies the LogSink from ServiceModule.createLogService through get() or the static
 * provideUserConfig, throwing NullPointerException on a null result; SdkComponent caches it with
 * DoubleCheck so one sink is shared.
 */
package di.providers;

import di.ServiceModule;
import dagger.internal.Preconditions;
import logging2.LogSink;
import javax.inject.Provider;

public final class UserDataFactory implements Provider<LogSink> {
  private final ServiceModule module;

  public UserDataFactory(ServiceModule module) {
    this.module = module;
  }

  public static UserDataFactory create(ServiceModule module) {
    return new UserDataFactory(module);
  }

  public static LogSink provideUserConfig(ServiceModule module) {
    return Preconditions.checkNotNull(module.createLogService());
  }

  @Override
  public LogSink get() {
    return provideUserConfig(module);
  }
}
