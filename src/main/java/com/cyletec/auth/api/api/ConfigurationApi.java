package com.cyletec.auth.api.api;

import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.persistence.AuthenticationStore;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfigurationApi {

    private static final String TAG = ConfigurationApi.class.getSimpleName();

    private ConfigurationApiInterface configurationApiInterface;
    private AuthenticationStore authenticationStore;

    /**
     * Uses the auth store supplied by AuthModule.
     */
    public ConfigurationApi() {
        this(AuthModule.provideAuthenticationStore());
    }

    public ConfigurationApi(AuthenticationStore authenticationStore) {
        this(authenticationStore, new Retrofit.Builder()
                .baseUrl("https://api.examplecorp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .build().create(ConfigurationApiInterface.class));
    }

    public ConfigurationApi(AuthenticationStore authenticationStore, ConfigurationApiInterface configurationApiInterface) {
        this.authenticationStore = authenticationStore;
        this.configurationApiInterface = configurationApiInterface;
    }

    /**
     * Emits true after the fetched config is stored; fetch errors pass through unchanged.
     */
    public Observable<Boolean> init(String key) {
        return configurationApiInterface
                .getConfig(key).flatMap(config -> {
                    authenticationStore.setConfig(config);
                    return Observable.just(true);
                });
    }
}
