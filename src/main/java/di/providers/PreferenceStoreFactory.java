package di.providers;

import android.content.Context;
import android.content.SharedPreferences;
import app.passes.ClientOptionsListener;
import di.ServiceModule;
import eh.b_2;
import position.PositionMonitor;
import logging2.LogSink;
import rh.a_2;
import timing.TrackingTimer;

/**
 * Supplies a ClientOptionsListener. It needs a LogSink, PositionMonitor, TrackingTimer, Context
 * and SharedPreferences, which the field types define whatever the field names say.
 */
public final class PreferenceStoreFactory implements a_2<ClientOptionsListener> {
    private final ServiceModule module;
    private final a_2<LogSink> sessionProvider;
    private final a_2<PositionMonitor> eventBusProvider;
    private final a_2<TrackingTimer> tokenStoreProvider;
    private final a_2<Context> contextProvider;
    private final a_2<SharedPreferences> sharedPreferencesProvider;

    public PreferenceStoreFactory(
            ServiceModule module,
            a_2<LogSink> sessionProvider,
            a_2<PositionMonitor> eventBusProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<Context> contextProvider,
            a_2<SharedPreferences> sharedPreferencesProvider
    ) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.eventBusProvider = eventBusProvider;
        this.tokenStoreProvider = tokenStoreProvider;
        this.contextProvider = contextProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static PreferenceStoreFactory create(
            ServiceModule module,
            a_2<LogSink> sessionProvider,
            a_2<PositionMonitor> eventBusProvider,
            a_2<TrackingTimer> tokenStoreProvider,
            a_2<Context> contextProvider,
            a_2<SharedPreferences> sharedPreferencesProvider
    ) {
        return new PreferenceStoreFactory(module, sessionProvider, eventBusProvider, tokenStoreProvider, contextProvider, sharedPreferencesProvider);
    }

    /**
     * Arguments are passed positionally to createClientOptionsListener in this order. All five
     * have distinct types, so a reorder here would fail to compile rather than mis-wire.
     */
    public static ClientOptionsListener providePreferenceStore(
            ServiceModule module,
            LogSink session,
            PositionMonitor eventBus,
            TrackingTimer tokenStore,
            Context context,
            SharedPreferences sharedPreferences
    ) {
        return b_2.c(module.createClientOptionsListener(session, eventBus, tokenStore, context, sharedPreferences));
    }

    @Override
    public ClientOptionsListener get() {
        return providePreferenceStore(
                module,
                sessionProvider.get(),
                eventBusProvider.get(),
                tokenStoreProvider.get(),
                contextProvider.get(),
                sharedPreferencesProvider.get()
        );
    }
}
