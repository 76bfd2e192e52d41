/*
 * Supplies a ScreenObserver from ServiceModule.createScreenStateObserver, using a Context and a
 * TrackingTimer. get() resolves both providers and calls the static provideNotificationChannel,
 * which runs the module method and throws NullPointerException if it returns null.
 */
package di.providers;

import android.content.Context;
import app.tracking.observers.ScreenObserver;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import timing.TrackingTimer;

public final class NotificationChannelFactory implements Provider<ScreenObserver> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TrackingTimer> tokenStoreProvider;

    public NotificationChannelFactory(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
    }

    public static NotificationChannelFactory create(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider
    ) {
        return new NotificationChannelFactory(module, contextProvider, tokenStoreProvider);
    }

    /**
     * Argument order matches createScreenStateObserver: context, then timer.
     */
    public static ScreenObserver provideNotificationChannel(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore
    ) {
        return Preconditions.checkNotNullFromProvides(module.createScreenStateObserver(context, tokenStore));
    }

    @Override
    public ScreenObserver get() {
        // Runs the module method on each call. No ScreenObserver is cached here.
        return provideNotificationChannel(module, contextProvider.get(), tokenStoreProvider.get());
    }
}
