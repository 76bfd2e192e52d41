package di.providers;

import android.content.Context;
import app.tracking.observers.ScreenObserver;
import di.ServiceModule;
import eh.b_2;
import rh.a_2;
import timing.TrackingTimer;

/**
 * Supplies a ScreenObserver built by createScreenStateObserver from a Context and a TrackingTimer.
 */
public final class NotificationChannelFactory implements a_2<ScreenObserver> {
    private final ServiceModule module;
    private final a_2<Context> contextProvider;
    private final a_2<TrackingTimer> tokenStoreProvider;

    public NotificationChannelFactory(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
    }

    public static NotificationChannelFactory create(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider
    ) {
        return new NotificationChannelFactory(module, contextProvider, tokenStoreProvider);
    }

    /**
     * The parameter order follows createScreenStateObserver: context first, then the timer.
     */
    public static ScreenObserver provideNotificationChannel(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore
    ) {
        return b_2.c(module.createScreenStateObserver(context, tokenStore));
    }

    @Override
    public ScreenObserver get() {
        return provideNotificationChannel(module, contextProvider.get(), tokenStoreProvider.get());
    }
}
