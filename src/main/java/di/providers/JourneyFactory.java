/*
 * Wraps a DelightDatabase and a LogSink into a TrackerStore using
 * ServiceModule.createSqliteAdapter. get() obtains both from their Providers each time and defers
 * to the static provide, which carries the module call and the non-null check.
 */
package di.providers;

import app.tracking2.DelightDatabase;
import app.tracking2.TrackerStore;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import logging2.LogSink;

public final class JourneyFactory
    implements Provider<TrackerStore>
{
    private final ServiceModule module;
    /**
     * Supplies the DelightDatabase; PreferencesFactory in this package is one class that yields
     * that type from a Context.
     */
    private final Provider<DelightDatabase> journeyProvider;
    private final Provider<LogSink> settingsProvider;

    public JourneyFactory(ServiceModule module,
                          Provider<DelightDatabase> journeyProvider, Provider<LogSink> settingsProvider) {
        this.module = module;
        this.journeyProvider = journeyProvider;
        this.settingsProvider = settingsProvider;
    }

    public static TrackerStore provide(ServiceModule module,
                                   DelightDatabase delightDatabase, LogSink trackingLog) {
        return Preconditions.checkNotNull(module.createSqliteAdapter(delightDatabase, trackingLog));
    }

    public static JourneyFactory create(ServiceModule module,
                                               Provider<DelightDatabase> journeyProvider, Provider<LogSink> settingsProvider) {
        return new JourneyFactory(module, journeyProvider, settingsProvider);
    }

    @Override
    public TrackerStore get() {
        return provide(module, journeyProvider.get(), settingsProvider.get());
    }
}
