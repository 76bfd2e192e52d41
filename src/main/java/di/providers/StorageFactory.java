/*
 * Builds an EventPublisher from a Context, a TrackingTimer and a LogSink via
 * ServiceModule.createSensorRecorder. The factory keeps a Provider for each input. On each call,
 * get() resolves them in that order and passes them through the static provide, which makes the
 * module call and turns a null result into NullPointerException.
 */
package di.providers;

import android.content.Context;
import area.EventPublisher;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import logging2.LogSink;
import timing.TrackingTimer;

public final class StorageFactory
    implements Provider<EventPublisher>
{
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TrackingTimer> clockProvider;
    private final Provider<LogSink> settingsProvider;

    public StorageFactory(ServiceModule module,
                          Provider<Context> contextProvider, Provider<TrackingTimer> clockProvider, Provider<LogSink> settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.clockProvider = clockProvider;
        this.settingsProvider = settingsProvider;
    }

    public static StorageFactory create(ServiceModule module,
                                               Provider<Context> contextProvider, Provider<TrackingTimer> clockProvider, Provider<LogSink> settingsProvider) {
        return new StorageFactory(module, contextProvider, clockProvider, settingsProvider);
    }

    public static EventPublisher provide(ServiceModule module,
                                   Context context, TrackingTimer trackingTimer, LogSink idleLogger) {
        // LocationServiceFactory's provide takes the same three inputs in the same order, but the
        // module method and result type differ, so the two are not interchangeable.
        return Preconditions.checkNotNull(module.createSensorRecorder(context, trackingTimer, idleLogger));
    }

    @Override
    public EventPublisher get() {
        return provide(module, contextProvider.get(), clockProvider.get(), settingsProvider.get());
    }
}
