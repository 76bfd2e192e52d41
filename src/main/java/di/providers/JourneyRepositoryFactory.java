package di.providers;

import app.tracking2.DelightDatabase;
import app.tracking2.EventsStore;
import di.ServiceModule;
import eh.b_2;
import logging2.LogSink;
import rh.a_2;

/**
 * Supplies an EventsStore backed by the module's SQLite events adapter over a DelightDatabase.
 */
public final class JourneyRepositoryFactory implements a_2<EventsStore> {
    private final ServiceModule module;
    private final a_2<DelightDatabase> journeyStoreProvider;
    private final a_2<LogSink> sessionProvider;

    public JourneyRepositoryFactory(
            ServiceModule module,
            a_2<DelightDatabase> journeyStoreProvider,
            a_2<LogSink> sessionProvider
    ) {
        this.module = module;
        this.journeyStoreProvider = journeyStoreProvider;
        this.sessionProvider = sessionProvider;
    }

    public static JourneyRepositoryFactory create(
            ServiceModule module,
            a_2<DelightDatabase> journeyStoreProvider,
            a_2<LogSink> sessionProvider
    ) {
        return new JourneyRepositoryFactory(module, journeyStoreProvider, sessionProvider);
    }

    /**
     * The database and the log sink pass positionally to createEventsSqliteAdapter.
     */
    public static EventsStore provideJourneyRepository(
            ServiceModule module,
            DelightDatabase journeyStore,
            LogSink session
    ) {
        return b_2.c(module.createEventsSqliteAdapter(journeyStore, session));
    }

    @Override
    public EventsStore get() {
        return provideJourneyRepository(module, journeyStoreProvider.get(), sessionProvider.get());
    }
}
