/*
 * Supplies a HandlerScheduler made by ServiceModule.createTrackerMonitor from a Context, a
 * TrackingTimer and an Android Handler. get() resolves the three providers and passes them to the
 * static provideHandlerScheduler, which performs the build and the null check. The Handler comes
 * from its own provider, so the Looper it is bound to is decided by that binding.
 */
package di.providers;

import android.content.Context;
import android.os.Handler;
import app.tracking3.HandlerScheduler;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import timing.TrackingTimer;

public final class HandlerSchedulerFactory implements Provider<HandlerScheduler> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TrackingTimer> tokenStoreProvider;
    private final Provider<Handler> handlerProvider;

    public HandlerSchedulerFactory(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<Handler> handlerProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
        this.handlerProvider = handlerProvider;
    }

    public static HandlerSchedulerFactory create(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<Handler> handlerProvider
    ) {
        return new HandlerSchedulerFactory(module, contextProvider, tokenStoreProvider, handlerProvider);
    }

    /**
     * A null from createTrackerMonitor throws NullPointerException. Arguments go in the order
     * context, timer, handler.
     */
    public static HandlerScheduler provideHandlerScheduler(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore,
            Handler handler
    ) {
        return Preconditions.checkNotNullFromProvides(module.createTrackerMonitor(context, tokenStore, handler));
    }

    @Override
    public HandlerScheduler get() {
        // Resolves the context first, then the timer, then the handler.
        return provideHandlerScheduler(module, contextProvider.get(), tokenStoreProvider.get(), handlerProvider.get());
    }
}
