package di.providers;

import di.ServiceModule;
import injectsupport.NonNullChecker;
import logging2.LogSink;
import inject.Provider;

public final class UserDataFactory implements Provider<LogSink> {
  private final ServiceModule module;

  public UserDataFactory(ServiceModule module) {
    this.module = module;
  }

  public static UserDataFactory create(ServiceModule module) {
    return new UserDataFactory(module);
  }

  public static LogSink provideUserConfig(ServiceModule module) {
    return NonNullChecker.checkNotNull(module.createLogService());
  }

  @Override
  public LogSink get() {
    return provideUserConfig(module);
  }
}
