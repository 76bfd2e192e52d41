package di.providers;

import android.content.Context;
import android.os.Handler;
import app.tracking3.HandlerScheduler;
import di.ServiceModule;
import eh.b_2;
import rh.a_2;
import timing.TrackingTimer;

/**
 * Supplies a HandlerScheduler via createTrackerMonitor from a Context, a TrackingTimer and an
 * android Handler.
 */
public final class HandlerSchedulerFactory implements a_2<HandlerScheduler> {
    private final ServiceModule module;
    private final a_2<Context> contextProvider;
    private final a_2<TrackingTimer> tokenStoreProvider;
    private final a_2<Handler> handlerProvider;

    public HandlerSchedulerFactory(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<Handler> handlerProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
        this.handlerProvider = handlerProvider;
    }

    public static HandlerSchedulerFactory create(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<Handler> handlerProvider
    ) {
        return new HandlerSchedulerFactory(module, contextProvider, tokenStoreProvider, handlerProvider);
    }

    /**
     * Arguments map positionally: context, timer, handler. The Handler decides which thread's
     * looper the module's result is tied to.
     */
    public static HandlerScheduler provideHandlerScheduler(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore,
            Handler handler
    ) {
        return b_2.c(module.createTrackerMonitor(context, tokenStore, handler));
    }

    @Override
    public HandlerScheduler get() {
        return provideHandlerScheduler(module, contextProvider.get(), tokenStoreProvider.get(), handlerProvider.get());
    }
}
