/*
 * Wires the sidekick SDK by hand through static factory methods. Two storage objects are built
 * once when the class loads, and every provide call builds fresh filters, Retrofit clients and
 * data providers on top of them. Loading the class needs AuthModule to be set up first, because
 * the context, event broadcaster and authenticated HTTP client all come from it.
 */
package com.cyletec.sidekick.sdk.dagger;

import android.content.Intent;

import com.cyletec.auth.UnInstantiatedException;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.common.event.SdkEventBroadcastReceiver;
import com.cyletec.sidekick.SidekickClient;
import com.cyletec.sidekick.api.BookmarkApiInterface;
import com.cyletec.sidekick.api.FactApiInterface;
import com.cyletec.sidekick.api.FeedApiInterface;
import com.cyletec.sidekick.api.SidekickApi;
import com.cyletec.sidekick.api.SidekickApiInterface;
import com.cyletec.sidekick.data.BlockedCardsDao;
import com.cyletec.sidekick.data.ContextCardDao;
import com.cyletec.sidekick.data.SidekickDataModelConverter;
import com.cyletec.sidekick.data.SidekickDataProvider;
import com.cyletec.sidekick.data.SidekickDataSource;
import com.cyletec.sidekick.data.VibeJourneyDao;
import com.cyletec.sidekick.data.persistence.ContextCardDaoImpl;
import com.cyletec.sidekick.data.persistence.SidekickPreferenceManager;
import com.cyletec.sidekick.db.SidekickDatabase;
import com.cyletec.sidekick.db.dao.FeedGroupFeedItemDao;
import com.cyletec.sidekick.sdk.card.ContextCardFilter;
import com.cyletec.sidekick.sdk.feed.SharedPrefsFeedFilter;
import com.cyletec.vibe.Sidekick;
import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SidekickModule {

    /**
     * Built once at class load and shared by every data source made here; it is cleared on logout
     * or account deletion.
     */
    private static final ContextCardDao contextCardDao;

    /**
     * This one instance serves as both blocked-card storage and Vibe journey storage, so clearing
     * it on logout wipes both.
     */
    private static final SidekickPreferenceManager sidekickPreferenceManager;

    static {
        // The static block cannot throw a checked exception, so this one is unchecked; class
        // initialisation then fails with ExceptionInInitializerError and every later use of the
        // class fails too.
        if (!AuthModule.isInstantiated()) {
            throw new UnInstantiatedException();
        }

        sidekickPreferenceManager =
                new SidekickPreferenceManager(AuthModule.provideApplicationContext(), provideGson());
        contextCardDao = new ContextCardDaoImpl(AuthModule.provideApplicationContext(), provideGson());
        // Registered once per class load, so the clearing runs once for each matching event.
        AuthModule.provideSdkBroadcaster().register(new SdkEventBroadcastReceiver() {
            @Override
            public final void onEvent(String event, Intent intent) {
                if ("DELETE_ACCOUNT".equals(event) || "LOGOUT"
                        .equals(event)) {
                    SidekickModule.provideContextCardDao().clear();
                    sidekickPreferenceManager.clear();
                }
            }
        });
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private SidekickModule() {
        // Empty on purpose
    }

    /**
     * Each call builds a new Retrofit instance on the authenticated OkHttp client, with RxJava2
     * calls subscribed on the io scheduler and Gson for bodies.
     */
    private static Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(AuthModule.provideAuthenticatedOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(provideGson()))
                .build();
    }

    /**
     * Returns the shared preference manager, so the card filter and the feed filter read and purge
     * the same dismissed ids.
     */
    private static BlockedCardsDao provideBlockedCardsDao() {
        return sidekickPreferenceManager;
    }

    private static ContextCardDao provideContextCardDao() {
        return contextCardDao;
    }

    private static ContextCardFilter provideContextCardFilter() {
        return new ContextCardFilter(provideBlockedCardsDao());
    }

    public static SharedPrefsFeedFilter provideFeedFilter() {
        return new SharedPrefsFeedFilter(provideBlockedCardsDao());
    }

    /**
     * The database comes from the companion's getInstance with the application context, not from
     * state kept here.
     */
    private static FeedGroupFeedItemDao provideFeedGroupFeedItemDao() {
        return SidekickDatabase.Companion.getInstance(AuthModule.provideApplicationContext()).feedGroupFeedItemDao();
    }

    /**
     * A new Gson on each call; nothing depends on a shared instance.
     */
    private static Gson provideGson() {
        return new Gson();
    }

    /**
     * Builds the whole graph fresh on each call, including new API clients and a new data
     * provider; only the two storage objects are shared between calls.
     */
    public static Sidekick provideSidekick() {
        return new SidekickClient(provideSidekickDataSource(), provideFeedFilter(),
                AuthModule.provideDefaultNetworkError());
    }

    private static SidekickDataSource provideSidekickDataSource() {
        return new SidekickDataProvider(providesSidekickApi(), provideBlockedCardsDao(), provideContextCardDao(),
                provideContextCardFilter(), provideFeedGroupFeedItemDao());
    }

    public static VibeJourneyDao provideVibeJourneyDao() {
        return sidekickPreferenceManager;
    }

    /**
     * Sidekick and feed interfaces share one base URL, while bookmark and fact each use their own,
     * so each call creates four Retrofit instances. The converter takes the default locale's
     * language when it is built, so a later locale change reaches only providers built after it.
     */
    private static SidekickApi providesSidekickApi() {
        SidekickApiInterface sidekickApiInterface =
                getRetrofit("http://agent_url_base").create(SidekickApiInterface.class);
        FeedApiInterface feedApiInterface =
                getRetrofit("http://agent_url_base").create(FeedApiInterface.class);
        BookmarkApiInterface bookmarkApiInterface =
                getRetrofit("http://bookmark_url_base").create(BookmarkApiInterface.class);
        FactApiInterface factApiInterface =
                getRetrofit("http://fact_url_base").create(FactApiInterface.class);

        return new SidekickApi(sidekickApiInterface, bookmarkApiInterface, factApiInterface, feedApiInterface,
                new SidekickDataModelConverter(Locale.getDefault().getLanguage()));
    }

}
