/*
 * Static wiring for the profile SDK. On class load it refuses to run unless the auth module is
 * ready, then builds one shared Retrofit-backed API together with the auth store. Each
 * provideProfile call assembles a fresh client and data provider around that shared API, the auth
 * HTTP client, connectivity and the default network error.
 */
package com.cyletec.profile.sdk;

import com.cyletec.auth.UnInstantiatedException;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.profile.ProfileClient;
import com.cyletec.profile.api.ProfileApi;
import com.cyletec.profile.api.ProfileApiInterface;
import com.cyletec.profile.data.ProfileDataModelConverter;
import com.cyletec.profile.data.ProfileDataProvider;
import com.cyletec.profile.data.ProfileNetworkDataProvider;
import com.cyletec.vibe.Profile;
import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileModule {

    private static ProfileApi profileApi;

    static {
        // This runs in the static initializer, so the first use of the class throws when auth is
        // not ready. After a failed static initializer, the class stays unusable.
        if (!AuthModule.isInstantiated()) {
            throw new UnInstantiatedException();
        }
        profileApi =
                new ProfileApi(provideProfileApiInterface(), AuthModule.provideAuthenticationStore());
    }


    private static ProfileDataProvider profileDataProvider() {
        return new ProfileDataProvider(AuthModule.provideConnectivity(),
                new ProfileNetworkDataProvider(profileApi, new ProfileDataModelConverter()));
    }

    private static Gson provideGson() {
        return new Gson();
    }

    public static Profile provideProfile() {
        return new ProfileClient(new ProfileDataModelConverter(), profileApi,
                profileDataProvider(), AuthModule.provideDefaultNetworkError());
    }

    private static ProfileApi provideProfileApi() {
        return profileApi;
    }

    private static ProfileApiInterface provideProfileApiInterface() {
        // Requests are subscribed on the IO scheduler, and JSON is mapped with a plain Gson
        // instance.
        return new Retrofit.Builder()
                .baseUrl("http://profile_url_base")
                .client(AuthModule.provideAuthenticatedOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(provideGson()))
                .build()
                .create(ProfileApiInterface.class);
    }
}
