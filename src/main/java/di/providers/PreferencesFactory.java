/*
 * Creates a DelightDatabase from an Android Context using ServiceModule.createDatabase. The
 * Context comes from a Provider read on each get(). The static provide throws NullPointerException
 * if the module returns null, so a successful get() always yields a database object.
 */
package di.providers;

import android.content.Context;
import app.tracking2.DelightDatabase;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class PreferencesFactory
    implements Provider<DelightDatabase>
{
    private final ServiceModule module;
    private final Provider<Context> contextProvider;

    public PreferencesFactory(ServiceModule module,
                              Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DelightDatabase provide(ServiceModule module,
                                   Context context) {
        return Preconditions.checkNotNull(module.createDatabase(context));
    }

    public static PreferencesFactory create(ServiceModule module,
                                                   Provider<Context> contextProvider) {
        return new PreferencesFactory(module, contextProvider);
    }

    @Override
    public DelightDatabase get() {
        // Each call reaches createDatabase again, so any reuse of one database has to come from
        // the module or from scoping outside this class.
        return provide(module, contextProvider.get());
    }
}
