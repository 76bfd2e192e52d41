package di.providers;

import app.api.TokenApi;
import di.ServiceModule;
import eh.b_2;
import logging2.LogSink;
import rh.a_2;
import timing.TrackingTimer;

/**
 * Supplies the TrackingTimer used by many factories above, built by createClockInfoProvider from a
 * TokenApi and a LogSink.
 */
public final class TokenStoreFactory implements a_2<TrackingTimer> {
    private final ServiceModule module;
    private final a_2<TokenApi> tokenApiProvider;
    private final a_2<LogSink> sessionProvider;

    public TokenStoreFactory(
            ServiceModule module,
            a_2<TokenApi> tokenApiProvider,
            a_2<LogSink> sessionProvider
    ) {
        this.module = module;
        this.tokenApiProvider = tokenApiProvider;
        this.sessionProvider = sessionProvider;
    }

    public static TokenStoreFactory create(
            ServiceModule module,
            a_2<TokenApi> tokenApiProvider,
            a_2<LogSink> sessionProvider
    ) {
        return new TokenStoreFactory(module, tokenApiProvider, sessionProvider);
    }

    /**
     * TokenApi first, LogSink second, matching createClockInfoProvider.
     */
    public static TrackingTimer provideTokenStore(
            ServiceModule module,
            TokenApi tokenApi,
            LogSink session
    ) {
        return b_2.c(module.createClockInfoProvider(tokenApi, session));
    }

    @Override
    public TrackingTimer get() {
        return provideTokenStore(module, tokenApiProvider.get(), sessionProvider.get());
    }
}
