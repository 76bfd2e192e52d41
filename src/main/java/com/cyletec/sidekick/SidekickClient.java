/*
 * Implements the Sidekick API by passing each request to SidekickDataSource and handing the
 * resulting stream to ApiCallbackAdapter, which reports it to the caller's ApiCallback. Several
 * methods wrap the caller's callback to add side effects before forwarding. Bookmark creation and
 * deletion broadcast events through the SDK broadcaster from AuthModule. A confirmed feed-item
 * dismissal records the id in the shared feed filter. A false outcome from the data source is
 * turned into the shared default network error. contextCardAction subscribes to its stream
 * directly rather than going through the adapter.
 */
package com.cyletec.sidekick;

import android.util.Log;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.auth.api.api.ApiCallbackAdapter;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.common.event.SdkEventBroadcaster;
import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.cyletec.model.domain.Confidence;
import com.cyletec.model.domain.sidekick.Poi;
import com.cyletec.model.domain.sidekick.TimelineInitiative;
import com.cyletec.model.domain.sidekick.TransitIntent;
import com.cyletec.model.domain.sidekick.Voucher;
import com.cyletec.model.domain.sidekick.bookmark.TransitBookmark;
import com.cyletec.model.domain.sidekick.bookmark.VibeJourneyBookmark;
import com.cyletec.model.domain.sidekick.card.CardAction;
import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.cyletec.model.domain.sidekick.feed.FeedGroup;
import com.cyletec.sidekick.data.SidekickDataSource;
import com.cyletec.sidekick.sdk.feed.SharedPrefsFeedFilter;
import com.cyletec.vibe.Sidekick;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;

public class SidekickClient implements Sidekick {

  /**
   * Log tag used when a context card action fails.
   */
  private static final String TAG = SidekickClient.class.getSimpleName();

  /**
   * Source of every request this client makes; each public method reads or writes through it.
   */
  private final SidekickDataSource dataSource;
  /**
   * Holds the ids of feed items the server confirmed as dismissed; only dismissFeedItem adds to
   * it.
   */
  private final SharedPrefsFeedFilter feedFilter;
  /**
   * Error handed to callers when the data source answers false, or, for vibe journey bookmark
   * creation, in place of any failure.
   */
  private final AxonError defaultNetworkError;

  public SidekickClient(SidekickDataSource dataSource, SharedPrefsFeedFilter feedFilter,
                        AxonError defaultNetworkError) {
    this.dataSource = dataSource;
    this.feedFilter = feedFilter;
    this.defaultNetworkError = defaultNetworkError;
  }

  @Override
  public void getPois(String language, ApiCallback<List<Poi>> callback) {
    ApiCallbackAdapter.call(dataSource.getFacts(language, Poi.class), callback);
  }

  @Override
  public void getTimelineInitiatives(String language, ApiCallback<List<TimelineInitiative>> callback) {
    ApiCallbackAdapter.call(dataSource.getFacts(language, TimelineInitiative.class), callback);
  }

  @Override
  public void getTransitBookmarks(String language, ApiCallback<List<TransitBookmark>> callback) {
    ApiCallbackAdapter.call(dataSource.getFacts(language, TransitBookmark.class), callback);
  }

  @Override
  public void getTransitIntents(String language, ApiCallback<List<TransitIntent>> callback) {
    ApiCallbackAdapter.call(dataSource.getFacts(language, TransitIntent.class), callback);
  }

  @Override
  public void getVibeJourneys(String language, ApiCallback<List<VibeJourney>> callback) {
    // Passes a null confidence, so this overload reaches the same three-argument getFacts with no
    // confidence filter supplied.
    getVibeJourneys(language, null, callback);
  }

  @Override
  public void getVibeJourneys(String language, Confidence degreeOfFreedom,
                              ApiCallback<List<VibeJourney>> callback) {
    ApiCallbackAdapter.call(
        dataSource.getFacts(language, degreeOfFreedom, VibeJourney.class), callback
    );
  }

  @Override
  public void getVouchers(String language, ApiCallback<List<Voucher>> callback) {
    ApiCallbackAdapter.call(dataSource.getFacts(language, Voucher.class), callback);
  }

  @Override
  @Deprecated
  public void loadContextCards(int ccTtlInSeconds, ApiCallback<List<ContextCard>> callback) {
    ApiCallbackAdapter.call(dataSource.loadContextCards(ccTtlInSeconds), callback);
  }

  @Override
  @Deprecated
  public void cachedContextCards(ApiCallback<List<ContextCard>> callback) {
    ApiCallbackAdapter.call(dataSource.cachedContextCards(), callback);
  }

  @Override
  @Deprecated
  public void contextCardAction(
      String cardId, String userLanguage, CardAction action,
      final ApiCallback<Void> callback) {
    // The request is stamped with the current wall-clock time in milliseconds. Work runs on the io
    // scheduler, and results are observed on the Android main thread, so both lambdas call the
    // callback on the main thread.
    dataSource.contextCardAction(cardId, userLanguage, action, System.currentTimeMillis())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            isSuccessful -> {
              // A false result carries no cause, so the caller receives the shared
              // defaultNetworkError rather than a specific error.
              if (isSuccessful) {
                if (callback != null) {
                  callback.success(null);
                }
              } else {
                if (callback != null) {
                  callback.error(defaultNetworkError);
                }
              }
            },
            e -> {
              // The throwable's message is embedded in the log line and the returned error; for
              // example, a message of "timeout" gives "Error requesting card action: timeout", and
              // the throwable is kept as the cause.
              String errorMsg = String.format("Error requesting card action: %s", e.getMessage());
              Log.e(TAG, errorMsg);
              if (callback != null) {
                callback.error(new AxonError(errorMsg, e));
              }
            }
        );
  }

  @Override
  public TransitIntent.Builder createTransitBookmarkBuilder() {
    // Returns a fresh, empty builder on each call; the client supplies no values to it.
    return new TransitIntent.Builder();
  }

  @Override
  public void createTransitBookmark(TransitIntent transitIntent,
                                    ApiCallback<TransitBookmark> callback) {
    // Fields are unpacked from the intent in the data source's parameter order. An empty segment
    // list is passed as null, so the data source never receives an empty list here.
    ApiCallbackAdapter.call(dataSource.createTransitBookmark(
        transitIntent.getDeparturePoi(),
        transitIntent.getArrivalPoi(),
        transitIntent.getViaPoi(),
        transitIntent.getIntentOrigin(),
        transitIntent.getSourceName(),
        transitIntent.getSourceId(),
        transitIntent.getArrivalTimestamp(),
        transitIntent.getArrivalTimezone(),
        transitIntent.getDepartureTimestamp(),
        transitIntent.getDepartureTimezone(),
        transitIntent.isRestrictedTicket(),
        transitIntent.getSegments().isEmpty() ? null : transitIntent.getSegments()
    ), callback);
  }

  @Override
  public void createVibeJourneyBookmark(VibeJourney vibeJourney,
      ApiCallback<VibeJourneyBookmark> callback) {
    // Wraps the caller's callback so that a successful creation is broadcast before the caller is
    // told.
    ApiCallback<VibeJourneyBookmark> callbackAdapter = new ApiCallback<VibeJourneyBookmark>() {
      @Override
      public void error(AxonError error) {
        if(callback != null) {
          // The data source's error is discarded and the caller always sees defaultNetworkError.
          callback.error(defaultNetworkError);
        }
      }

      @Override
      public void success(VibeJourneyBookmark result) {
        // Broadcasts BOOKMARK_CREATED with the new bookmark id and its journey id. The result must
        // carry a vibe journey, or the getId call throws a NullPointerException before the
        // caller's callback runs.
        SdkEventBroadcaster eventBroadcaster = AuthModule.provideSdkBroadcaster();
        HashMap<String, Object> bookmarkedJourneyIds = new HashMap<>();
        bookmarkedJourneyIds.put("bookmarkId", result.getBookmarkId());
        bookmarkedJourneyIds.put("journeyId", result.getVibeJourney().getId());
        eventBroadcaster.broadcast("BOOKMARK_CREATED", bookmarkedJourneyIds);

        if(callback != null) {
          callback.success(result);
        }
      }
    };
    ApiCallbackAdapter.call(dataSource.createVibeJourneyBookmark(vibeJourney), callbackAdapter);
  }

  @Override
  public void getVibeJourneyBookmark(String bookmarkId,
                                     ApiCallback<VibeJourneyBookmark> callback) {
    ApiCallbackAdapter.
        call(dataSource.getVibeJourneyBookmark(bookmarkId), callback);
  }

  @Override
  public void deleteVibeJourneyBookmark(VibeJourneyBookmark vibeJourneyBookmark,
      final ApiCallback<Boolean> callback) {
    // The event payload is built from the argument before the request is made. It is not built
    // from the server reply. journeyId is included only when the bookmark carries a journey.
    final SdkEventBroadcaster eventBroadcaster = AuthModule.provideSdkBroadcaster();
    final HashMap<String, Object> deletedBookmarkIds = new HashMap<>();
    deletedBookmarkIds.put("bookmarkId", vibeJourneyBookmark.getBookmarkId());
    if (vibeJourneyBookmark.getVibeJourney() !=null) {
      deletedBookmarkIds.put("journeyId", vibeJourneyBookmark.getVibeJourney().getId());
    }

    ApiCallback<Boolean> callbackAdapter = new ApiCallback<Boolean>() {
      @Override
      public void success(Boolean data) {
        // BOOKMARK_DELETED is broadcast whether the server answers true or false; only true
        // reaches the caller as success, and false becomes defaultNetworkError.
        if(data) {
          eventBroadcaster.broadcast("BOOKMARK_DELETED", deletedBookmarkIds);
          if(callback != null) {
            callback.success(data);
          }
        } else {
          eventBroadcaster.broadcast("BOOKMARK_DELETED", deletedBookmarkIds);
          if (callback != null) {
            callback.error(defaultNetworkError);
          }
        }
      }

      @Override
      public void error(AxonError error) {
        // Errors from the data source pass through unchanged. In contrast,
        // createVibeJourneyBookmark replaces them.
        if (callback != null) {
          callback.error(error);
        }
      }
    };

    ApiCallbackAdapter.
        call(dataSource.deleteVibeJourneyBookmark(vibeJourneyBookmark.getBookmarkId()), callbackAdapter);
  }

  @Override
  public void deleteBookmark(final String bookmarkId, final ApiCallback<Boolean> callback) {
    // Only the transit bookmark delete is called; vibe journey bookmarks go through
    // deleteVibeJourneyBookmark.
    ApiCallbackAdapter.
        call(dataSource.deleteTransitBookmark(bookmarkId), callback);
  }

  @Override
  public void getAllTransitBookmarks(final ApiCallback<List<TransitBookmark>> callback) {
    ApiCallbackAdapter.
        call(dataSource.getAllTransitBookmarks(), callback);
  }

  @Override
  public void getAllVibeJourneyBookmarks(final ApiCallback<List<VibeJourneyBookmark>> callback) {
    ApiCallbackAdapter.
      call(dataSource.getAllVibeJourneyBookmarks(), callback);
  }

  @Override
  public void getFeed(final List<String> feedFiltering, final ApiCallback<List<FeedGroup>> callback) {
    // Forwards results and errors unchanged. callback is used without a null check, so a null
    // callback throws when either method runs.
    final ApiCallback<List<FeedGroup>> feedApiCallback = new ApiCallback<List<FeedGroup>>() {
      @Override
      public void error(final AxonError error) {
        callback.error(error);
      }

      @Override
      public void success(final List<FeedGroup> result) {
        callback.success(result);
      }
    };
    // The filtering list is handed to the data source as given.
    ApiCallbackAdapter.call(dataSource.getFeed(feedFiltering), feedApiCallback);
  }

  @Override
  public void getFeedGroup(final String feedGroupId, final ApiCallback<FeedGroup> feedGroupApiCallback) {
    ApiCallbackAdapter.call(dataSource.getFeedGroup(feedGroupId), feedGroupApiCallback);
  }

  @Override
  public void dismissFeedItem(final String feedItemId, final ApiCallback<Boolean> callback) {
    ApiCallback<Boolean> feedApiCallback = new ApiCallback<Boolean>() {
      @Override
      public void success(Boolean data) {
        // Only a true answer adds the id to feedFilter, so the filter only gains items the server
        // acknowledged as deleted.
        if (data) {
          feedFilter.add(feedItemId);
          if (callback != null) {
            callback.success(data);
          }
        } else {
          if (callback != null) {
            callback.error(defaultNetworkError);
          }
        }
      }

      @Override
      public void error(AxonError error) {
        if (callback != null) {
          callback.error(error);
        }
      }
    };

    // Dismissal is carried out as a delete of the feed item on the data source.
    ApiCallbackAdapter.call(dataSource.deleteFeedItem(feedItemId), feedApiCallback);
  }

}
