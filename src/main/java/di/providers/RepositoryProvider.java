/*
 * Provides a CompatibilityChecker built by ServiceModule.createInfoRepository from a TokenApi and
 * a LogSink. get() pulls both values from the stored providers and passes them, with the module,
 * to the static createRepository. Callers holding plain values can use that method directly;
 * create() is a static wrapper around the constructor.
 */
package di.providers;

import app.api.TokenApi;

import compatibility.CompatibilityChecker;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

import logging2.LogSink;

public final class RepositoryProvider implements Provider<CompatibilityChecker> {
    private final ServiceModule module;
    private final Provider<TokenApi> dataSourceProvider;
    private final Provider<LogSink> clientProvider;

    public RepositoryProvider(
            ServiceModule module, 
            Provider<TokenApi> dataSourceProvider, 
            Provider<LogSink> clientProvider
    ) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
        this.clientProvider = clientProvider;
    }

    public static RepositoryProvider create(
            ServiceModule module, 
            Provider<TokenApi> dataSourceProvider, 
            Provider<LogSink> clientProvider
    ) {
        return new RepositoryProvider(module, dataSourceProvider, clientProvider);
    }

    public static CompatibilityChecker createRepository(
            ServiceModule module, 
            TokenApi tokenApi, 
            LogSink logSink
    ) {
        // checkNotNull makes a null module result throw NullPointerException rather than reach the
        // injection site.
        return Preconditions.checkNotNull(module.createInfoRepository(
            tokenApi, 
            logSink
        ));
    }

    @Override
    public CompatibilityChecker get() {
        // TokenApi is resolved before LogSink on every call.
        return createRepository(
            module, 
            dataSourceProvider.get(), 
            clientProvider.get()
        );
    }
}
