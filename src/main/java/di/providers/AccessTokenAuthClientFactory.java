/*
 * Builds a TokenLoader by handing four resolved dependencies to ServiceModule.createTokenLoader.
 * The instance form keeps one Provider per dependency and resolves them all on each get(). The
 * static provideAuthClient takes values that are already resolved, so a caller holding them can
 * skip the providers. No TokenLoader is cached here, and each get() runs the module method again.
 */
package di.providers;

import app.auth.BaseTokenStorage;
import app.http.adapters.OidcTokenService;
import auth.oidc.TokenLoader;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import app.auth.session.DeviceInfo;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccessTokenAuthClientFactory implements Provider<TokenLoader> {
    private final ServiceModule module;
    /**
     * The storage is typed to OpenIdConnectAccessToken, so only a provider of storage for that
     * token type fits this field.
     */
    private final Provider<BaseTokenStorage<OpenIdConnectAccessToken>> tokenHolderProvider;
    private final Provider<OidcTokenService> sessionStoreProvider;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    private final Provider<DeviceInfo> deviceInfoProvider;

    /**
     * Stores the module and the providers without calling any of them, so no dependency is
     * resolved until get().
     */
    public AccessTokenAuthClientFactory(
            ServiceModule module,
            Provider<BaseTokenStorage<OpenIdConnectAccessToken>> tokenHolderProvider,
            Provider<OidcTokenService> sessionStoreProvider,
            Provider<ZalririxSdkParameters> parametersProvider,
            Provider<DeviceInfo> deviceInfoProvider
    ) {
        this.module = module;
        this.tokenHolderProvider = tokenHolderProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.parametersProvider = parametersProvider;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    public static AccessTokenAuthClientFactory create(
            ServiceModule module,
            Provider<BaseTokenStorage<OpenIdConnectAccessToken>> tokenHolderProvider,
            Provider<OidcTokenService> sessionStoreProvider,
            Provider<ZalririxSdkParameters> parametersProvider,
            Provider<DeviceInfo> deviceInfoProvider
    ) {
        return new AccessTokenAuthClientFactory(module, tokenHolderProvider, sessionStoreProvider, parametersProvider, deviceInfoProvider);
    }

    /**
     * A null from createTokenLoader is rejected by Dagger's checkNotNullFromProvides, which throws
     * NullPointerException instead of letting null reach an injection site.
     */
    public static TokenLoader provideAuthClient(
            ServiceModule module,
            BaseTokenStorage<OpenIdConnectAccessToken> tokenHolder,
            OidcTokenService sessionStore,
            ZalririxSdkParameters parameters,
            DeviceInfo deviceInfo
    ) {
        return Preconditions.checkNotNullFromProvides(module.createTokenLoader(tokenHolder, sessionStore, parameters, deviceInfo));
    }

    @Override
    public TokenLoader get() {
        // Java evaluates arguments left to right, so the storage, OIDC service, SDK parameters and
        // device info providers are queried in that order before the module method runs. A
        // provider that throws stops the later ones from being queried.
        return provideAuthClient(module, tokenHolderProvider.get(), sessionStoreProvider.get(), parametersProvider.get(), deviceInfoProvider.get());
    }
}
