/*
 * Wires a LocalStorage into the dependency graph. get() resolves the Context, TrackingTimer and
 * LogSink providers and hands the values, with the module, to the static provideBillingClient.
 * That static method is where the module method runs and where a null result is rejected. The
 * class stores only providers, so every get() calls createLocalStorage again.
 */
package di.providers;

import android.content.Context;
import storage.LocalStorage;
import di.ServiceModule;
import dagger.internal.Preconditions;
import logging2.LogSink;
import javax.inject.Provider;
import timing.TrackingTimer;

/**
 * Supplies a LocalStorage created by createLocalStorage from a Context, a TrackingTimer and a
 * LogSink.
 */
public final class BillingClientFactory implements Provider<LocalStorage> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    /**
     * Supplies the TrackingTimer passed as createLocalStorage's second argument.
     */
    private final Provider<TrackingTimer> tokenStoreProvider;
    private final Provider<LogSink> sessionProvider;

    public BillingClientFactory(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<LogSink> sessionProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
        this.sessionProvider = sessionProvider;
    }

    public static BillingClientFactory create(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<LogSink> sessionProvider
    ) {
        return new BillingClientFactory(module, contextProvider, tokenStoreProvider, sessionProvider);
    }

    /**
     * Throws NullPointerException via checkNotNullFromProvides if createLocalStorage returns null,
     * so callers never receive a null LocalStorage.
     */
    public static LocalStorage provideBillingClient(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore,
            LogSink session
    ) {
        return Preconditions.checkNotNullFromProvides(module.createLocalStorage(context, tokenStore, session));
    }

    @Override
    public LocalStorage get() {
        // Providers are queried in the order context, timer, log sink. An exception from one
        // leaves the rest unqueried.
        return provideBillingClient(module, contextProvider.get(), tokenStoreProvider.get(), sessionProvider.get());
    }
}
