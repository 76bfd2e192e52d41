/*
 * Derives a BaseTokenStorage<?> from the SDK parameters and the two typed token storages via
 * ServiceModule.createTokenStorage. get() resolves all three Providers on every call and passes
 * them to the static provide, which performs the module call and throws NullPointerException on a
 * null result. The wildcard return type hides the token type from callers, so code that needs
 * UserAuthorizationToken or OpenIdConnectAccessToken specifically must work from the typed
 * storages instead.
 */
package di.providers;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import app.auth.BaseTokenStorage;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class SessionTokenFactory
    implements Provider<BaseTokenStorage<?>>
{
    private final ServiceModule module;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    private final Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider;
    private final Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider;

    public SessionTokenFactory(ServiceModule module,
                               Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.userTokenProvider = userTokenProvider;
        this.accessTokenProvider = accessTokenProvider;
    }

    public static SessionTokenFactory create(ServiceModule module,
                                                  Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider) {
        return new SessionTokenFactory(module, parametersProvider, userTokenProvider, accessTokenProvider);
    }

    public static BaseTokenStorage<?> provide(ServiceModule module,
                                   ZalririxSdkParameters sdkParameters, BaseTokenStorage<UserAuthorizationToken> userAuthorizationTokenStorageBase, BaseTokenStorage<OpenIdConnectAccessToken> openIdConnectAccessTokenStorageBase) {
        return Preconditions.checkNotNull(module.createTokenStorage(sdkParameters, userAuthorizationTokenStorageBase, openIdConnectAccessTokenStorageBase));
    }

    @Override
    public BaseTokenStorage<?> get() {
        // Both typed storages are resolved on each call, whatever the module then does with them,
        // so both Providers must be able to produce a value even if only one is used.
        return provide(module, parametersProvider.get(), userTokenProvider.get(), accessTokenProvider.get());
    }
}
