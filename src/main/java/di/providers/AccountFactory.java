/*
 * Builds an AuthManager on demand by handing an Android Context, the SDK parameters and two token
 * storages, one for UserAuthorizationToken and one for OpenIdConnectAccessToken, to
 * ServiceModule.createAuthManager. The instance keeps the module plus one Provider per argument.
 * get() asks each Provider for a value in declaration order and forwards the values to the static
 * provide, which holds the module call and the null check. Nothing is cached here, so every get()
 * resolves all four dependencies and calls the module again.
 */
package di.providers;

import android.content.Context;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import app.auth.BaseTokenStorage;
import account.AuthManager;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class AccountFactory
    implements Provider<AuthManager>
{
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    /**
     * The two storage Providers differ only in token type, and the generic parameter is part of
     * the declared type, so passing them in swapped order to the constructor or to create fails to
     * compile.
     */
    private final Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider;
    private final Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider;

    public AccountFactory(ServiceModule module,
                          Provider<Context> contextProvider, Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.parametersProvider = parametersProvider;
        this.userTokenProvider = userTokenProvider;
        this.accessTokenProvider = accessTokenProvider;
    }

    public static AuthManager provide(ServiceModule module,
                                   Context context, ZalririxSdkParameters sdkParameters, BaseTokenStorage<UserAuthorizationToken> userAuthorizationTokenStorage, BaseTokenStorage<OpenIdConnectAccessToken> openIdConnectAccessTokenStorage) {
        // Throws NullPointerException instead of returning null when the module yields null, so a
        // caller of get() never receives a null AuthManager.
        return Preconditions.checkNotNull(module.createAuthManager(context, sdkParameters, userAuthorizationTokenStorage, openIdConnectAccessTokenStorage));
    }

    public static AccountFactory create(ServiceModule module,
                                               Provider<Context> contextProvider, Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider) {
        return new AccountFactory(module, contextProvider, parametersProvider, userTokenProvider, accessTokenProvider);
    }

    @Override
    public AuthManager get() {
        return provide(module, contextProvider.get(), parametersProvider.get(), userTokenProvider.get(), accessTokenProvider.get());
    }
}
