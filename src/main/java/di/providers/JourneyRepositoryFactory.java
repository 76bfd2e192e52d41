/*
 * Supplies an EventsStore built by ServiceModule.createEventsSqliteAdapter from a DelightDatabase
 * and a LogSink. get() resolves both providers and delegates to the static
 * provideJourneyRepository, which runs the module method and rejects a null result.
 */
package di.providers;

import app.tracking2.DelightDatabase;
import app.tracking2.EventsStore;
import di.ServiceModule;
import dagger.internal.Preconditions;
import logging2.LogSink;
import javax.inject.Provider;

public final class JourneyRepositoryFactory implements Provider<EventsStore> {
    private final ServiceModule module;
    /**
     * Resolved on every get(). Whether successive EventsStore results share one DelightDatabase
     * depends on this provider's binding.
     */
    private final Provider<DelightDatabase> journeyStoreProvider;
    private final Provider<LogSink> sessionProvider;

    public JourneyRepositoryFactory(
            ServiceModule module,
            Provider<DelightDatabase> journeyStoreProvider,
            Provider<LogSink> sessionProvider
    ) {
        this.module = module;
        this.journeyStoreProvider = journeyStoreProvider;
        this.sessionProvider = sessionProvider;
    }

    public static JourneyRepositoryFactory create(
            ServiceModule module,
            Provider<DelightDatabase> journeyStoreProvider,
            Provider<LogSink> sessionProvider
    ) {
        return new JourneyRepositoryFactory(module, journeyStoreProvider, sessionProvider);
    }

    public static EventsStore provideJourneyRepository(
            ServiceModule module,
            DelightDatabase journeyStore,
            LogSink session
    ) {
        // checkNotNullFromProvides throws NullPointerException if the adapter comes back null.
        return Preconditions.checkNotNullFromProvides(module.createEventsSqliteAdapter(journeyStore, session));
    }

    @Override
    public EventsStore get() {
        return provideJourneyRepository(module, journeyStoreProvider.get(), sessionProvider.get());
    }
}
