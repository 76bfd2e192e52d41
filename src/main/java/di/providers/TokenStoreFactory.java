/*
 * Supplies a TrackingTimer built by ServiceModule.createClockInfoProvider from a TokenApi and a
 * LogSink. get() resolves both providers and calls the static provideTokenStore, which runs the
 * module method and throws NullPointerException on a null result. Several factories here take a
 * Provider<TrackingTimer>, and this class is one source such a provider can come from.
 */
package di.providers;

import app.api.TokenApi;
import di.ServiceModule;
import dagger.internal.Preconditions;
import logging2.LogSink;
import javax.inject.Provider;
import timing.TrackingTimer;

public final class TokenStoreFactory implements Provider<TrackingTimer> {
    private final ServiceModule module;
    private final Provider<TokenApi> tokenApiProvider;
    private final Provider<LogSink> sessionProvider;

    public TokenStoreFactory(
            ServiceModule module,
            Provider<TokenApi> tokenApiProvider,
            Provider<LogSink> sessionProvider
    ) {
        this.module = module;
        this.tokenApiProvider = tokenApiProvider;
        this.sessionProvider = sessionProvider;
    }

    public static TokenStoreFactory create(
            ServiceModule module,
            Provider<TokenApi> tokenApiProvider,
            Provider<LogSink> sessionProvider
    ) {
        return new TokenStoreFactory(module, tokenApiProvider, sessionProvider);
    }

    /**
     * Arguments go to createClockInfoProvider with the API first and the log sink second.
     */
    public static TrackingTimer provideTokenStore(
            ServiceModule module,
            TokenApi tokenApi,
            LogSink session
    ) {
        return Preconditions.checkNotNullFromProvides(module.createClockInfoProvider(tokenApi, session));
    }

    @Override
    public TrackingTimer get() {
        return provideTokenStore(module, tokenApiProvider.get(), sessionProvider.get());
    }
}
