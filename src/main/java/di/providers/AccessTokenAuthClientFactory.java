package di.providers;

import app.auth.BaseTokenStorage;
import app.http.adapters.OidcTokenService;
import auth.oidc.TokenLoader;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import device.DeviceInfo;
import di.ServiceModule;
import eh.b_2;
import rh.a_2;

/**
 * Builds a TokenLoader from the module's token refresher, using four dependencies read from their
 * providers on every get().
 */
public final class AccessTokenAuthClientFactory implements a_2<TokenLoader> {
    private final ServiceModule module;
    private final a_2<BaseTokenStorage<OpenIdConnectAccessToken>> tokenHolderProvider;
    private final a_2<OidcTokenService> sessionStoreProvider;
    private final a_2<ZalririxSdkParameters> parametersProvider;
    private final a_2<DeviceInfo> deviceInfoProvider;

    public AccessTokenAuthClientFactory(
            ServiceModule module,
            a_2<BaseTokenStorage<OpenIdConnectAccessToken>> tokenHolderProvider,
            a_2<OidcTokenService> sessionStoreProvider,
            a_2<ZalririxSdkParameters> parametersProvider,
            a_2<DeviceInfo> deviceInfoProvider
    ) {
        this.module = module;
        this.tokenHolderProvider = tokenHolderProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.parametersProvider = parametersProvider;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    public static AccessTokenAuthClientFactory create(
            ServiceModule module,
            a_2<BaseTokenStorage<OpenIdConnectAccessToken>> tokenHolderProvider,
            a_2<OidcTokenService> sessionStoreProvider,
            a_2<ZalririxSdkParameters> parametersProvider,
            a_2<DeviceInfo> deviceInfoProvider
    ) {
        return new AccessTokenAuthClientFactory(module, tokenHolderProvider, sessionStoreProvider, parametersProvider, deviceInfoProvider);
    }

    /**
     * Static so callers holding resolved instances can build the loader without a factory object.
     * The argument order must match createTokenRefresher's parameters.
     */
    public static TokenLoader provideAuthClient(
            ServiceModule module,
            BaseTokenStorage<OpenIdConnectAccessToken> tokenHolder,
            OidcTokenService sessionStore,
            ZalririxSdkParameters parameters,
            DeviceInfo deviceInfo
    ) {
        // The refresher's result goes through b_2.c before it is returned. Nothing here keeps the
        // result, so each call yields whatever the module builds.
        return b_2.c(module.createTokenRefresher(tokenHolder, sessionStore, parameters, deviceInfo));
    }

    @Override
    public TokenLoader get() {
        return provideAuthClient(module, tokenHolderProvider.get(), sessionStoreProvider.get(), parametersProvider.get(), deviceInfoProvider.get());
    }
}
