/*
 * Builds a TrackingTokenStorage from an Android Context through
 * ServiceModule.createTrackingTokenStorage. get() fetches the Context from its Provider on each
 * call rather than holding one, then delegates to the static provide, whose checkNotNull yields
 * either a non-null storage or a NullPointerException.
 */
package di.providers;

import android.content.Context;
import app.auth.TrackingTokenStorage;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ContextStoreFactory
    implements Provider<TrackingTokenStorage>
{
    private final ServiceModule module;
    private final Provider<Context> contextProvider;

    public ContextStoreFactory(ServiceModule module,
                               Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ContextStoreFactory create(ServiceModule module,
                                                    Provider<Context> contextProvider) {
        return new ContextStoreFactory(module, contextProvider);
    }

    public static TrackingTokenStorage provide(ServiceModule module,
                                   Context context) {
        // Callers that already hold a Context can call this directly and skip the Provider
        // indirection.
        return Preconditions.checkNotNull(module.createTrackingTokenStorage(context));
    }

    @Override
    public TrackingTokenStorage get() {
        return provide(module, contextProvider.get());
    }
}
