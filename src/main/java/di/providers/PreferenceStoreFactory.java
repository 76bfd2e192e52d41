/*
 * Supplies a ClientOptionsListener built by ServiceModule.createClientOptionsListener from five
 * dependencies: a LogSink, a PositionMonitor, a TrackingTimer, a Context and SharedPreferences.
 * The constructor only stores the providers. get() resolves all five in that order and passes them
 * to the static providePreferenceStore, which runs the module method and rejects a null result.
 * The SharedPreferences instance comes from its own provider, so which preferences are used is set
 * by that binding, not here.
 */
package di.providers;

import android.content.Context;
import android.content.SharedPreferences;
import app.passes.ClientOptionsListener;
import di.ServiceModule;
import dagger.internal.Preconditions;
import position.PositionMonitor;
import logging2.LogSink;
import javax.inject.Provider;
import timing.TrackingTimer;

public final class PreferenceStoreFactory implements Provider<ClientOptionsListener> {
    private final ServiceModule module;
    private final Provider<LogSink> sessionProvider;
    private final Provider<PositionMonitor> eventBusProvider;
    private final Provider<TrackingTimer> tokenStoreProvider;
    private final Provider<Context> contextProvider;
    /**
     * Kept as a provider separate from the Context provider, so the preferences passed in are
     * whatever this binding returns, independent of the Context passed alongside.
     */
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public PreferenceStoreFactory(
            ServiceModule module,
            Provider<LogSink> sessionProvider,
            Provider<PositionMonitor> eventBusProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<Context> contextProvider,
            Provider<SharedPreferences> sharedPreferencesProvider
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
            Provider<LogSink> sessionProvider,
            Provider<PositionMonitor> eventBusProvider,
            Provider<TrackingTimer> tokenStoreProvider,
            Provider<Context> contextProvider,
            Provider<SharedPreferences> sharedPreferencesProvider
    ) {
        return new PreferenceStoreFactory(module, sessionProvider, eventBusProvider, tokenStoreProvider, contextProvider, sharedPreferencesProvider);
    }

    public static ClientOptionsListener providePreferenceStore(
            ServiceModule module,
            LogSink session,
            PositionMonitor eventBus,
            TrackingTimer tokenStore,
            Context context,
            SharedPreferences sharedPreferences
    ) {
        // Argument order follows createClientOptionsListener: log sink, position monitor, timer,
        // context, preferences. A null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.createClientOptionsListener(session, eventBus, tokenStore, context, sharedPreferences));
    }

    @Override
    public ClientOptionsListener get() {
        // All five providers are queried before the module method runs. An exception in any of
        // them stops the build.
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
