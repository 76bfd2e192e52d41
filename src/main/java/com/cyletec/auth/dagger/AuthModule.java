/*
 * Static service locator for the SDK: initWith stores the application context and API
 * configuration, and the provide methods build their objects from these, so nearly all of them
 * need initWith to have run first. Most provide methods return a new instance on each call. Only
 * the two OkHttp clients, the LibraryState and the event broadcaster are built once and then
 * reused from static fields. A plain client with only URL rewriting serves authentication and
 * token calls, and an authenticated client with caching, headers and token refresh serves device
 * calls.
 */
package com.cyletec.auth.dagger;

import android.content.Context;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletec.auth.AuthClient;
import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.ConfigHelper;
import com.cyletec.auth.api.api.AuthenticationApi;
import com.cyletec.auth.api.api.AuthenticationApiInterface;
import com.cyletec.auth.api.api.ConfigurationApi;
import com.cyletec.auth.api.api.DeviceApiInterface;
import com.cyletec.auth.api.api.DeviceConfigurator;
import com.cyletec.auth.api.api.TokenApi;
import com.cyletec.auth.api.interceptor.AuthenticatedRequestInterceptor;
import com.cyletec.auth.api.interceptor.CachingInterceptor;
import com.cyletec.auth.api.interceptor.UrlRewriteRequestInterceptor;
import com.cyletec.auth.configuration.AuthConfiguration;
import com.cyletec.auth.jobs.JobScheduler;
import com.cyletec.auth.notifications.PushNotificationRegistrar;
import com.cyletec.auth.persistence.AuthenticationStore;
import com.cyletec.auth.persistence.DebugData;
import com.cyletec.auth.persistence.SharedPrefsDebugData;
import com.cyletec.auth.persistence.TermsStore;
import com.cyletec.auth.service.LibraryState;
import com.cyletec.auth.terms.TermsUpdateInitiator;
import com.cyletec.auth.util.ApplicationInformation;
import com.cyletec.auth.util.Connectivity;
import com.cyletec.common.event.SdkEventBroadcaster;
import com.cyletec.common.event.SdkEventLocalBroadcaster;
import com.cyletec.vibe.Auth;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthModule {

    private static final int TEN_MEGABYTES_IN_BYTES = 10 * 1024 * 1024;

    private static OkHttpClient plainHttpClient;
    private static AuthConfiguration configuration;

    private static Context context;
    private static LibraryState libraryState;
    private static TokenApi tokenApi;
    private static AuthenticationApi authenticationApi;
    private static OkHttpClient authenticatedHttpClient;
    private static SdkEventBroadcaster sdkEventBroadcaster;
    /**
     * Set by initWith and never cleared, so isInstantiated tells whether initialisation has
     * happened at least once in the process.
     */
    private static boolean instantiated = false;

    private AuthModule() {
    }

    public static void initWith(final Context context, final String apiKey) {
        initWith(context, apiKey, null);
    }

    /**
     * @deprecated Use {@link #initWith(Context, String)}
     */
    @Deprecated
    public static void initWith(final Context context, final String apiKey, final Map<String, String> projectUrlMap) {
        // Both checks run before any state changes, so a rejected call leaves earlier
        // configuration in place.
        if (context == null) {
            throw new IllegalArgumentException("You must provide the application to initialise Auth");
        }
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("The API key provided can not be empty");
        }
        instantiated = true;
        // Only the application context is stored, so the module does not hold an Activity;
        // JobScheduler.setup still gets the context as passed.
        AuthModule.context = context.getApplicationContext();
        // A null projectUrlMap is accepted; AuthConfiguration then keeps an empty map.
        configuration = new AuthConfiguration(apiKey, projectUrlMap);
        JobScheduler.setup(context);
    }

    public static boolean isInstantiated() {
        return instantiated;
    }

    /**
     * Returns null until initWith has run.
     */
    public static Context provideApplicationContext() {
        return context;
    }

    public static ApplicationInformation provideApplicationInformation() {
        return new ApplicationInformation(provideApplicationContext());
    }

    public static Auth provideAuth() {
        // Arguments are evaluated left to right, and provideDeviceConfigurator calls
        // provideSdkBroadcaster, so the sdkEventBroadcaster field read further down is already set
        // when it is passed.
        return new AuthClient(
                provideApplicationContext(),
                provideAuthenticationApi(),
                provideDeviceConfigurator(),
                providePushNotificationRegistrar(),
                provideAuthenticationStore(),
                provideConfigHelper(),
                sdkEventBroadcaster,
                provideDefaultNetworkError()
        );
    }

    public static AuthConfiguration provideAuthConfiguration() {
        return configuration;
    }

    public static OkHttpClient provideAuthenticatedOkHttpClient() {
        // The client is built on the first call and reused afterwards; the lock is taken only
        // while the field is still null.
        if (authenticatedHttpClient == null) {
            synchronized (AuthModule.class) {
                // The time zone id is read once here, so a later time zone change reaches the
                // headers only through a new client.
                final AuthenticatedRequestInterceptor authenticatedRequestInterceptor =
                        new AuthenticatedRequestInterceptor(
                                provideApplicationContext(),
                                provideApplicationInformation(),
                                "5.0.2",
                                708,
                                TimeZone.getDefault().getID(),
                                provideConfigHelper(),
                                provideAuthenticationStore());
                final CachingInterceptor cachingInterceptor = new CachingInterceptor();
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                // In OkHttp, application interceptors run in the order added, before the cache,
                // and network interceptors run after it. So the caching interceptor wraps the
                // whole call, the authenticated one adds headers and retries inside it, and the
                // caching interceptor then rewrites the network response's Cache-Control so the
                // cache keeps it for 28 days.
                authenticatedHttpClient = clientBuilder
                        .cache(provideHttpCache())
                        .addInterceptor(cachingInterceptor)
                        .addNetworkInterceptor(cachingInterceptor)
                        .addInterceptor(authenticatedRequestInterceptor)
                        .build();
            }
        }
        return authenticatedHttpClient;
    }

    public static AuthenticationApi provideAuthenticationApi() {
        // Each call builds a new AuthenticationApi and overwrites the static field with it.
        return authenticationApi = new AuthenticationApi(provideAuthenticationApiInterface(), provideAuthenticationStore(), provideCaptureApiInterface());
    }

    private static AuthenticationApiInterface provideAuthenticationApiInterface() {
        // Authentication calls use the plain client, so they pass only through URL rewriting and
        // never through the 401 refresh handling.
        final OkHttpClient okHttpClient = providePlainOkHttpClient();
        return new Retrofit.Builder()
                .baseUrl("http://auth_url_base")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(AuthenticationApiInterface.class);
    }

    public static AuthenticationStore provideAuthenticationStore() {
        return new AuthenticationStore(provideApplicationContext());
    }

    private static DeviceApiInterface provideCaptureApiInterface() {
        // Device calls use the authenticated client, so they get the added headers, bearer token,
        // caching and retries.
        return new Retrofit.Builder()
                .baseUrl("http://device_url_base")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(provideAuthenticatedOkHttpClient())
                .build()
                .create(DeviceApiInterface.class);
    }

    public static ConfigHelper provideConfigHelper() {
        return new ConfigHelper(provideConfigurationApi(), provideAuthConfiguration(), provideAuthenticationStore());
    }

    public static ConfigurationApi provideConfigurationApi() {
        return new ConfigurationApi(provideAuthenticationStore());
    }

    public static Connectivity provideConnectivity() {
        return new Connectivity(provideApplicationContext());
    }

    public static DebugData provideDebugData() {
        // Debug settings live in the app's default shared preferences and are read through a new
        // wrapper on each call.
        return new SharedPrefsDebugData(PreferenceManager.getDefaultSharedPreferences(provideApplicationContext()));
    }

    public static AxonError provideDefaultNetworkError() {
        // The cause is a new Throwable with no message, so the error carries only the Network
        // error text.
        return new AxonError("Network error", new Throwable());
    }

    public static DeviceConfigurator provideDeviceConfigurator() {
        return new DeviceConfigurator(
                provideAuthenticationStore(),
                provideLibraryState(),
                provideCaptureApiInterface(),
                provideSdkBroadcaster()
        );
    }

    public static Cache provideHttpCache() {
        // 10485760 bytes is 10 * 1024 * 1024, the value of TEN_MEGABYTES_IN_BYTES; each call makes
        // a new Cache over the responses directory.
        File cacheDir = new File(provideApplicationContext().getCacheDir(), "responses");
        return new Cache(cacheDir, 10485760L);
    }

    public static LibraryState provideLibraryState() {
        AuthenticationStore authenticationStore = provideAuthenticationStore();
        // The LibraryState is built once, from the store made on that first call; later calls
        // return the same object.
        if (libraryState == null) {
            libraryState = new LibraryState(authenticationStore);
        }
        return libraryState;
    }

    public static OkHttpClient providePlainOkHttpClient() {
        // Built once and reused; its only interceptor is the URL rewriter, with no cache and no
        // auth headers.
        if (plainHttpClient == null) {
            synchronized (AuthModule.class) {
                UrlRewriteRequestInterceptor urlRewriteRequestInterceptor =
                        new UrlRewriteRequestInterceptor(provideAuthenticationStore(), provideAuthConfiguration());
                plainHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(urlRewriteRequestInterceptor)
                        .build();
            }
        }
        return plainHttpClient;
    }

    public static PushNotificationRegistrar providePushNotificationRegistrar() {
        // Calls provideDeviceConfigurator again, so the registrar gets its own configurator while
        // the LibraryState and broadcaster are the shared ones.
        return new PushNotificationRegistrar(
                provideDeviceConfigurator(),
                provideConnectivity(),
                provideAuthenticationStore(),
                provideLibraryState().getRegistrant());
    }

    public static SdkEventBroadcaster provideSdkBroadcaster() {
        // Built on first use over LocalBroadcastManager for the application context and shared
        // with every later caller.
        if (sdkEventBroadcaster == null) {
            sdkEventBroadcaster = new SdkEventLocalBroadcaster(LocalBroadcastManager.getInstance(provideApplicationContext()));
        }
        return sdkEventBroadcaster;
    }

    public static TermsStore provideTermsStore() {
        return new TermsStore(
                provideApplicationContext(),
                provideAuthenticationStore(),
                new TermsUpdateInitiator(provideApplicationContext())
        );
    }

    public static TokenApi provideTokenApi() {
        // The TokenApi sends its requests through the plain client, so a refresh started by
        // AuthenticatedRequestInterceptor does not pass back through that interceptor. Each call
        // builds a new TokenApi and overwrites the static field.
        return tokenApi = new TokenApi(provideAuthenticationApiInterface(), provideAuthenticationStore(), provideSdkBroadcaster());
    }
}
