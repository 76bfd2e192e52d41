/*
 * Turns an HttpRequestConfig into a HeaderInterceptor via
 * ServiceModule.createCustomHeadersInterceptor. storeProvider is read on each get(), so a Provider
 * that hands out different configs yields interceptors built from each in turn. provide throws
 * NullPointerException if the module returns null.
 */
package di.providers;

import app.http.HttpRequestConfig;
import app.interceptor.HeaderInterceptor;
import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CacheFactory
    implements Provider<HeaderInterceptor>
{
    private final ServiceModule module;
    /**
     * Supplies the HttpRequestConfig that is handed to the module as customHeaderStore.
     */
    private final Provider<HttpRequestConfig> storeProvider;

    public CacheFactory(ServiceModule module, Provider<HttpRequestConfig> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    public static HeaderInterceptor provide(ServiceModule module,
                                            HttpRequestConfig customHeaderStore) {
        return Preconditions.checkNotNull(module.createCustomHeadersInterceptor(customHeaderStore));
    }

    public static CacheFactory create(ServiceModule module,
                                             Provider<HttpRequestConfig> storeProvider) {
        return new CacheFactory(module, storeProvider);
    }

    @Override
    public HeaderInterceptor get() {
        return provide(module, storeProvider.get());
    }
}
