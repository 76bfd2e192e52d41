/*
 * Builds a TrackerEventSender from a Context via ServiceModule.createAnalyticsSink. get() resolves
 * the Context Provider and delegates to the static provide, which holds the module call and turns
 * a null result into NullPointerException.
 */
package di.providers;

import android.content.Context;
import app.tracking4.TrackerEventSender;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ReceiverFactory
    implements Provider<TrackerEventSender>
{
    private final ServiceModule module;
    private final Provider<Context> contextProvider;

    public ReceiverFactory(ServiceModule module,
                           Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ReceiverFactory create(ServiceModule module,
                                                Provider<Context> contextProvider) {
        return new ReceiverFactory(module, contextProvider);
    }

    public static TrackerEventSender provide(ServiceModule module,
                                   Context context) {
        // The Context is the only input, so how the sender behaves is decided entirely inside
        // createAnalyticsSink.
        return Preconditions.checkNotNull(module.createAnalyticsSink(context));
    }

    @Override
    public TrackerEventSender get() {
        return provide(module, contextProvider.get());
    }
}
