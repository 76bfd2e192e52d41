/*
 * Creates a PositionMonitor from a Context, a TrackingTimer, a LogSink, an Android Handler and the
 * SDK parameters via ServiceModule.createPositionMonitor. The factory stores one Provider per
 * input. On every call, get() resolves all five in parameter order and forwards them to the static
 * provide, which performs the module call and throws NullPointerException on a null result.
 * settingsProvider carries the LogSink and clockProvider the TrackingTimer.
 */
package di.providers;

import android.content.Context;
import android.os.Handler;
import position.PositionMonitor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import logging2.LogSink;
import timing.TrackingTimer;

public final class HandlerFactory
    implements Provider<PositionMonitor>
{
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<TrackingTimer> clockProvider;
    private final Provider<LogSink> settingsProvider;
    /**
     * The Handler is resolved per get() like every other input; the thread it posts to is fixed
     * when the supplying code creates it, not by this factory.
     */
    private final Provider<Handler> handlerProvider;
    private final Provider<ZalririxSdkParameters> parametersProvider;

    public HandlerFactory(ServiceModule module,
                          Provider<Context> contextProvider, Provider<TrackingTimer> clockProvider, Provider<LogSink> settingsProvider, Provider<Handler> handlerProvider, Provider<ZalririxSdkParameters> parametersProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.clockProvider = clockProvider;
        this.settingsProvider = settingsProvider;
        this.handlerProvider = handlerProvider;
        this.parametersProvider = parametersProvider;
    }

    public static PositionMonitor provide(ServiceModule module,
                                   Context context, TrackingTimer trackingTimer, LogSink idleLogger, Handler handler, ZalririxSdkParameters sdkParameters) {
        // Parameter order here must stay in step with createPositionMonitor; all five types are
        // distinct, so a mismatch shows up as a compile error.
        return Preconditions.checkNotNull(module.createPositionMonitor(context, trackingTimer, idleLogger, handler, sdkParameters));
    }

    public static HandlerFactory create(ServiceModule module,
                                               Provider<Context> contextProvider, Provider<TrackingTimer> clockProvider, Provider<LogSink> settingsProvider, Provider<Handler> handlerProvider, Provider<ZalririxSdkParameters> parametersProvider) {
        return new HandlerFactory(module, contextProvider, clockProvider, settingsProvider, handlerProvider, parametersProvider);
    }

    @Override
    public PositionMonitor get() {
        return provide(module, contextProvider.get(), clockProvider.get(), settingsProvider.get(), handlerProvider.get(), parametersProvider.get());
    }
}
