package di.providers;

import android.content.Context;
import billing.BillingClient;
import di.ServiceModule;
import eh.b_2;
import logging2.LogSink;
import rh.a_2;
import timing.TrackingTimer;

/**
 * Supplies a BillingClient created by createLocalStorage from a Context, a TrackingTimer and a
 * LogSink.
 */
public final class BillingClientFactory implements a_2<BillingClient> {
    private final ServiceModule module;
    private final a_2<Context> contextProvider;
    private final a_2<TrackingTimer> tokenStoreProvider;
    private final a_2<LogSink> sessionProvider;

    public BillingClientFactory(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<LogSink> sessionProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.tokenStoreProvider = tokenStoreProvider;
        this.sessionProvider = sessionProvider;
    }

    public static BillingClientFactory create(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<LogSink> sessionProvider
    ) {
        return new BillingClientFactory(module, contextProvider, tokenStoreProvider, sessionProvider);
    }

    /**
     * Parameters pass positionally to createLocalStorage: context, timer, log sink.
     */
    public static BillingClient provideBillingClient(
            ServiceModule module,
            Context context,
            TrackingTimer tokenStore,
            LogSink session
    ) {
        return b_2.c(module.createLocalStorage(context, tokenStore, session));
    }

    @Override
    public BillingClient get() {
        return provideBillingClient(module, contextProvider.get(), tokenStoreProvider.get(), sessionProvider.get());
    }
}
