/*
 * Assembles an OpenIDConnectMigrationSupport from six inputs passed to
 * ServiceModule.createMigrationSupport: the SDK parameters, user-authorization and OpenID Connect
 * token storages, a DeviceIdStore, a Retrofit instance and a Session. Each input has its own
 * Provider field. On every call, get() resolves them left to right and hands them to the static
 * provide, where the module call and the null check live. Apart from the module and the Providers
 * themselves, nothing is retained between calls.
 */
package di.providers;

import com.zalririx.sdk.api.Session;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.oidc.OpenIDConnectMigrationSupport;
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;
import app.auth.BaseTokenStorage;
import app.auth.DeviceIdStore;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class MigrationSupportFactory
    implements Provider<OpenIDConnectMigrationSupport>
{
    private final ServiceModule module;
    private final Provider<ZalririxSdkParameters> parametersProvider;
    /**
     * The two storage Providers are told apart only by their generic token type, which the
     * compiler checks, so a swapped argument in the constructor or in create fails to build rather
     * than mixing up tokens at runtime.
     */
    private final Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider;
    private final Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider;
    private final Provider<DeviceIdStore> storeProvider;
    /**
     * The Retrofit used here is whatever the bound Provider returns; RetrofitFactory in this
     * package is one source of that type.
     */
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<Session> sessionProvider;

    public MigrationSupportFactory(ServiceModule module,
                                   Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider, Provider<DeviceIdStore> storeProvider, Provider<Retrofit> retrofitProvider, Provider<Session> sessionProvider) {
        this.module = module;
        this.parametersProvider = parametersProvider;
        this.userTokenProvider = userTokenProvider;
        this.accessTokenProvider = accessTokenProvider;
        this.storeProvider = storeProvider;
        this.retrofitProvider = retrofitProvider;
        this.sessionProvider = sessionProvider;
    }

    public static OpenIDConnectMigrationSupport provide(ServiceModule module,
                                   ZalririxSdkParameters sdkParameters, BaseTokenStorage<UserAuthorizationToken> userAuthorizationTokenStorageBase, BaseTokenStorage<OpenIdConnectAccessToken> openIdConnectAccessTokenStorageBase, DeviceIdStore deviceIdStore, Retrofit retrofitFactory, Session session) {
        // The six values reach the module in exactly the order received, and a null module result
        // becomes a NullPointerException.
        return Preconditions.checkNotNull(module.createMigrationSupport(sdkParameters, userAuthorizationTokenStorageBase, openIdConnectAccessTokenStorageBase, deviceIdStore, retrofitFactory, session));
    }

    public static MigrationSupportFactory create(ServiceModule module,
                                                        Provider<ZalririxSdkParameters> parametersProvider, Provider<BaseTokenStorage<UserAuthorizationToken>> userTokenProvider, Provider<BaseTokenStorage<OpenIdConnectAccessToken>> accessTokenProvider, Provider<DeviceIdStore> storeProvider, Provider<Retrofit> retrofitProvider, Provider<Session> sessionProvider) {
        return new MigrationSupportFactory(module, parametersProvider, userTokenProvider, accessTokenProvider, storeProvider, retrofitProvider, sessionProvider);
    }

    @Override
    public OpenIDConnectMigrationSupport get() {
        return provide(module, parametersProvider.get(), userTokenProvider.get(), accessTokenProvider.get(), storeProvider.get(), retrofitProvider.get(), sessionProvider.get());
    }
}
