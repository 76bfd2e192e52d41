/*
 * Produces an OidcTokenService by passing a Retrofit instance to
 * ServiceModule.createStsHttpAdapter. get() pulls a Retrofit from its Provider on each call and
 * routes it through the static provide, which rejects a null result with NullPointerException.
 */
package di.providers;

import app.http.adapters.OidcTokenService;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class ApiServiceFactory
    implements Provider<OidcTokenService>
{
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public ApiServiceFactory(ServiceModule module,
                             Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static OidcTokenService provide(ServiceModule module,
                                   Retrofit retrofit) {
        return Preconditions.checkNotNull(module.createStsHttpAdapter(retrofit));
    }

    public static ApiServiceFactory create(ServiceModule module,
                                                  Provider<Retrofit> retrofitProvider) {
        return new ApiServiceFactory(module, retrofitProvider);
    }

    @Override
    public OidcTokenService get() {
        // Nothing is memoised: two get() calls mean two retrofitProvider.get() calls and two
        // module calls.
        return provide(module, retrofitProvider.get());
    }
}
