/*
 * Provides UnauthorizedContext values by gathering five dependencies and passing them to
 * ServiceModule.createUnauthorizedContext. The instance stores one provider per dependency plus
 * the module. Each get() resolves all five in a fixed order and hands them to the static
 * createUnauthorizedContext, which performs the module call and a null check. create() wraps the
 * constructor so code can build the provider without calling new.
 */
package di.providers;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;

import app.api.UserApi;

import app.auth.BaseTokenStorage;
import app.auth.session.OpenIdConnectAuthenticator;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

import logging2.LogSink;

public final class UnauthorizedContextProvider implements Provider<UnauthorizedContext> {
    private final ServiceModule module;
    private final Provider<UserApi> authProvider;
    /**
     * Supplies the String passed as the second argument of createUnauthorizedContext; the field
     * and parameter names differ, but position is what binds it.
     */
    private final Provider<String> tokenKeyProvider;
    private final Provider<BaseTokenStorage<UserAuthorizationToken>> tokenProvider;
    private final Provider<OpenIdConnectAuthenticator> credentialsProvider;
    private final Provider<LogSink> clientProvider;

    public UnauthorizedContextProvider(
            ServiceModule module, 
            Provider<UserApi> authProvider, 
            Provider<String> tokenKeyProvider, 
            Provider<BaseTokenStorage<UserAuthorizationToken>> tokenProvider, 
            Provider<OpenIdConnectAuthenticator> credentialsProvider, 
            Provider<LogSink> clientProvider
    ) {
        this.module = module;
        this.authProvider = authProvider;
        this.tokenKeyProvider = tokenKeyProvider;
        this.tokenProvider = tokenProvider;
        this.credentialsProvider = credentialsProvider;
        this.clientProvider = clientProvider;
    }

    public static UnauthorizedContext createUnauthorizedContext(
            ServiceModule module, 
            UserApi userApi, 
            String privateKey, 
            BaseTokenStorage<UserAuthorizationToken> cache, 
            OpenIdConnectAuthenticator authenticator, 
            LogSink client
    ) {
        // Arguments are forwarded in the order they arrive; a null result raises
        // NullPointerException instead of being returned.
        return Preconditions.checkNotNull(module.createUnauthorizedContext(
            userApi, 
            privateKey, 
            cache, 
            authenticator, 
            client
        ));
    }

    public static UnauthorizedContextProvider create(
            ServiceModule module, 
            Provider<UserApi> authProvider, 
            Provider<String> tokenKeyProvider, 
            Provider<BaseTokenStorage<UserAuthorizationToken>> tokenProvider, 
            Provider<OpenIdConnectAuthenticator> credentialsProvider, 
            Provider<LogSink> clientProvider
    ) {
        return new UnauthorizedContextProvider(
            module, 
            authProvider, 
            tokenKeyProvider, 
            tokenProvider, 
            credentialsProvider, 
            clientProvider
        );
    }

    @Override
    public UnauthorizedContext get() {
        // Each call draws new values from every provider, so whether the String or the token
        // storage is shared depends on how those providers are bound.
        return createUnauthorizedContext(
            module, 
            authProvider.get(), 
            tokenKeyProvider.get(), 
            tokenProvider.get(), 
            credentialsProvider.get(), 
            clientProvider.get()
        );
    }
}
