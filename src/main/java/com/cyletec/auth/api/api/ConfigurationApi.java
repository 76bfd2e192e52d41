/*
 * Downloads the SDK configuration for an API key and saves it in AuthenticationStore. The server
 * address comes from a private SharedPreferences entry when an application context and the key
 * exist, and from the default URL otherwise. Retrofit runs the calls on the io scheduler. init
 * emits true only once the config has been stored, so subscribers can read it straight from the
 * store.
 */
package com.cyletec.auth.api.api;

import android.content.Context;

import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.persistence.AuthenticationStore;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfigurationApi {

    private static final String TAG = ConfigurationApi.class.getSimpleName();

    /** Settings file and key that may name another configuration server than the default. */
    public static final String SETTINGS_FILE = "cockpit_sdk_settings";
    public static final String CONFIG_URL_KEY = "COCKPIT_SDK_CONFIG_URL";
    /**
     * Retrofit requires a base URL ending in "/", so any override stored under CONFIG_URL_KEY must
     * end with one as well.
     */
    private static final String DEFAULT_CONFIG_URL = "https://api.examplecorp.example/";

    private ConfigurationApiInterface configurationApiInterface;
    private AuthenticationStore authenticationStore;

    public ConfigurationApi() {
        this(AuthModule.provideAuthenticationStore());
    }

    public ConfigurationApi(AuthenticationStore authenticationStore) {
        this(authenticationStore, new Retrofit.Builder()
                .baseUrl(configUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .build().create(ConfigurationApiInterface.class));
    }

    /**
     * Read only once, when the Retrofit client is built; changing the preference later has no
     * effect on an existing instance.
     */
    private static String configUrl() {
        Context context = AuthModule.provideApplicationContext();
        return context == null ? DEFAULT_CONFIG_URL : context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)
                .getString(CONFIG_URL_KEY, DEFAULT_CONFIG_URL);
    }

    public ConfigurationApi(AuthenticationStore authenticationStore, ConfigurationApiInterface configurationApiInterface) {
        this.authenticationStore = authenticationStore;
        this.configurationApiInterface = configurationApiInterface;
    }

    public Observable<Boolean> init(String key) {
        return configurationApiInterface
                .getConfig(key).flatMap(config -> {
                    authenticationStore.setConfig(config);
                    return Observable.just(true);
                });
    }
}
