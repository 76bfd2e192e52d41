/*
 * Supplies a WorkManagerFacade that ServiceModule.createWorkManagerFacade builds from an Android
 * Context. get() resolves the Context only at call time and passes it to the static provide, which
 * rejects a null result with NullPointerException. Each get() asks the module again; SdkComponent
 * caches the result by wrapping this factory in DoubleCheck.
 */
package di.providers;

import android.content.Context;

import di.ServiceModule;
import dagger.internal.Preconditions;
import flushing.WorkManagerFacade;
import javax.inject.Provider;

public final class ContextServiceFactory implements Provider<WorkManagerFacade> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public ContextServiceFactory(ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static WorkManagerFacade provide(ServiceModule module, Context context) {
    return Preconditions.checkNotNull(module.createWorkManagerFacade(context));
  }

  public static ContextServiceFactory create(ServiceModule module, Provider<Context> contextProvider) {
    return new ContextServiceFactory(module, contextProvider);
  }

  @Override
  public WorkManagerFacade get() {
    return provide(module, contextProvider.get());
  }
}
