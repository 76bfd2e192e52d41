/*
 * Lets an injector obtain FlushingEventBroadcast instances; the context is fetched from
 * contextProvider on every get() and is never held by the factory itself.
 */
package app.tracking4;

import android.content.Context;

import javax.inject.Provider;

/** Supplies a FlushingEventBroadcast over the context; a new one on each get(). */
public final class FlushingEventBroadcastFactory implements Provider<FlushingEventBroadcast> {
    private final Provider<Context> contextProvider;

    public FlushingEventBroadcastFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Equivalent to the constructor, for callers that build providers through a static factory
     * method.
     */
    public static FlushingEventBroadcastFactory create(Provider<Context> contextProvider) {
        return new FlushingEventBroadcastFactory(contextProvider);
    }

    @Override
    public FlushingEventBroadcast get() {
        return new FlushingEventBroadcast(contextProvider.get());
    }
}
