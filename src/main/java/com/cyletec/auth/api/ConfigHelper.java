/*
 * Resolves logical host keys to real base URLs and rewrites OkHttp URLs to point at them. The
 * lookups use a per-project URL map and a Config downloaded from the server. The Config lives in
 * AuthenticationStore, and the config field caches it. That cache is filled lazily from the store,
 * or by forceUpdate, which asks ConfigurationApi to download and persist the config and blocks
 * until that finishes. Each lookup first calls ensureConfigAvailable so a config exists, then
 * prefers the project map over the Config's service keys.
 */
package com.cyletec.auth.api;

import android.util.Log;

import com.cyletec.auth.AuthError;
import com.cyletec.auth.api.api.ConfigurationApi;
import com.cyletec.auth.api.data.Config;
import com.cyletec.auth.configuration.AuthConfiguration;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.persistence.AuthenticationStore;

import io.reactivex.Observable;

import java.util.concurrent.CountDownLatch;

import okhttp3.HttpUrl;

public class ConfigHelper {
    private static final String TAG = ConfigHelper.class.getSimpleName();

    private ConfigurationApi configurationApi;
    private AuthConfiguration authConfiguration;
    private final AuthenticationStore authenticationStore;
    /**
     * Cached copy of the stored Config; it stays null until ensureConfigAvailable or forceUpdate
     * loads it.
     */
    private Config config;

    public ConfigHelper() {
        this(AuthModule.provideConfigurationApi(), AuthModule.provideAuthConfiguration(), AuthModule.provideAuthenticationStore());
    }

    public ConfigHelper(ConfigurationApi configurationApi, AuthConfiguration authConfiguration, AuthenticationStore authenticationStore) {
        this.configurationApi = configurationApi;
        this.authConfiguration = authConfiguration;
        this.authenticationStore = authenticationStore;
    }

    /**
     * Makes sure a config exists before a lookup. With nothing stored it starts a blocking network
     * fetch; otherwise it copies the stored config into the cache once. A failed fetch leaves
     * config unchanged, which is why callers still null-check it.
     */
    private void ensureConfigAvailable() {
        if (authenticationStore.getConfig() == null) {
            forceUpdate();
        } else {
            if (config == null) {
                config = loadConfig();
            }
        }

    }

    /**
     * Fetches the configuration and blocks until the request has finished.
     *
     * @return whether the configuration was loaded
     */
    public boolean forceUpdate() {
        // A one-slot array is needed because lambdas can capture only effectively final locals;
        // the callbacks write the outcome here for the return statement.
        Boolean[] result = new Boolean[1];
        Observable<Boolean> configObservable = configurationApi.init(authConfiguration.getApiKey());


        // Whichever of doOnError or doOnNext fires counts this down once, which releases the await
        // below; until then the calling thread stays blocked.
        CountDownLatch latch = new CountDownLatch(1);

        configObservable.flatMap(aBoolean -> {
            // This runs after ConfigurationApi.init has written the downloaded config to the
            // store, so loadConfig finds it and refreshes the cache.
            config = loadConfig();
            return Observable.just(aBoolean);
        })
            .doOnError(e -> {
                result[0] = false;
                latch.countDown();
                Log.e(TAG, e.getLocalizedMessage());
            })
            .doOnNext(aBoolean -> {
                result[0] = aBoolean == null ? false : aBoolean.booleanValue();
                latch.countDown();
            })
            .subscribe(aBoolean -> { }, e -> { });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    public String getBaseUrl(String key) {
        ensureConfigAvailable();

        if (key.startsWith("http://")) {
            key = key.substring(7);
        }

        String baseUrl = null;
        // Project URL map entries take precedence over service keys from the downloaded config; if
        // neither has the key, null is returned.
        if (authConfiguration.getProjectUrlMap().containsKey(key)) {
            baseUrl = authConfiguration.getProjectUrlMap().get(key);
        } else if (config != null && config.hasServiceKey(key)) {
            baseUrl = config.getBaseUrl(key);
        }
        return baseUrl;
    }

    /**
     * Reads the store on every call instead of the cache, and throws IllegalStateException if no
     * config was ever stored.
     */
    public String getClientId() {
        return loadConfig().getClientId();
    }

    public boolean isConfigUrl(HttpUrl url) {
        ensureConfigAvailable();
        // Only the host is compared; scheme, port and path play no part.
        String key = url.host();
        return authConfiguration.getProjectUrlMap().containsKey(key) || (config != null && config.hasServiceKey(key));
    }

    protected Config loadConfig() {
        Config config = authenticationStore.getConfig();
        if (config == null) {
            throw new IllegalStateException("Config not found, have you called init()?");
        }
        return config;
    }

    public HttpUrl updateUrl(HttpUrl url) {
        String baseUrlKey = url.host();
        String baseUrl = getBaseUrl(baseUrlKey);

        if (baseUrl == null) {
            String missBaseUrl = baseUrlKey + " was not defined for this API key, but you're using an SDK that requires it. Please contact Examplecorp.";
            Log.e(TAG, missBaseUrl);
            throw AuthError.Factory.make(AuthError.Type.missingBaseURL, new Throwable(missBaseUrl));
        }

        HttpUrl.Builder baseBuilder = HttpUrl
            .parse(baseUrl)
            .newBuilder();

        baseBuilder.encodedUsername(url.encodedUsername());
        baseBuilder.encodedPassword(url.encodedPassword());
        baseBuilder.encodedQuery(url.encodedQuery());
        baseBuilder.encodedFragment(url.encodedFragment());
        // A bare "/" path yields the single segment "", which is skipped so that no empty segment
        // is appended after the base path.
        if (url.pathSegments().size() > 0 && url.pathSegments().get(0).length() > 0) {
            for (String segment : url.pathSegments()) {
                baseBuilder.addPathSegment(segment);
            }
        }
        return baseBuilder.build();
    }
}
