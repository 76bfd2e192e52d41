package com.cyletec.vibe;

import com.cyletec.auth.api.api.ApiCallback;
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

import java.util.List;

/**
 * Bookmarks, feed, points of interest, vouchers and context cards.
 */
public interface Sidekick {

    @Deprecated
	void cachedContextCards(ApiCallback<List<ContextCard>> callback);

    /**
	 * Runs a wildcard {@code action} on a {@link ContextCard}
     *
	 * @param contextCardId The context card ID.
	 * @param contextCardToken   The context card token to support personalized calls.
	 * @param action     The action configuration.
	 * @param callback   Callback that receives the results.
	 */
    @Deprecated
	void contextCardAction(String contextCardId, String contextCardToken, CardAction action, ApiCallback<Void> callback);

    /**
	 * Creates a transit bookmark using a specific intent defined by departure and destination.
	 *
	 * @param transitIntent intent used to create the bookmark (e.g. Zurich-Geneva).
	 * @param callback      Callback that receives the results.
	 */
    void createTransitBookmark(TransitIntent transitIntent, ApiCallback<TransitBookmark> callback);

    /**
     * Returns a builder for the TransitIntent passed to createTransitBookmark.
     */
    TransitIntent.Builder createTransitBookmarkBuilder();

    /**
     * Bookmarks the given journey and returns the stored bookmark.
     */
    void createVibeJourneyBookmark(VibeJourney vibeJourney, ApiCallback<VibeJourneyBookmark> callback);

    /**
	 * Deletes a bookmark with the given ID for the user.
	 *
	 * @param bookmarkId ID of the bookmark to delete
	 * @param callback Callback that receives the results: true if the bookmark was successfully deleted, false otherwise.
	 */
    void deleteBookmark(String bookmarkId, ApiCallback<Boolean> callback);

    /**
     * Deletes by bookmark object; deleteBookmark deletes by id.
     */
    void deleteVibeJourneyBookmark(VibeJourneyBookmark vibeJourneyBookmark, ApiCallback<Boolean> callback);

    /**
	 * Remove dismissible feed item.
	 *
	 * @param itemId   ID of the item to dismiss.
	 * @param callback Callback that receives the results: true if the item was successfully removed.
	 */
    void dismissFeedItem(String itemId, ApiCallback<Boolean> callback);

    /**
	 * Loads a list of all bookmarks.
	 *
	 * @param callback Callback that receives the results.
	 */
    void getAllTransitBookmarks(ApiCallback<List<TransitBookmark>> callback);

    /**
     * Loads all journey bookmarks.
     */
    void getAllVibeJourneyBookmarks(ApiCallback<List<VibeJourneyBookmark>> callback);

    /**
	 * Loads a list of feed groups.
	 *
	 * @param filters  Probable feed filter(s).
	 * @param callback Callback that receives the results.
	 */
    void getFeed(List<String> filters, ApiCallback<List<FeedGroup>> callback);

    /**
	 * Loads feed group matching given id.
	 *
	 * @param groupId  ID of the group to fetch the items.
	 * @param callback Callback that receives the results.
	 */
    void getFeedGroup(String groupId, ApiCallback<FeedGroup> callback);

    /**
     * The amenity filter limits the returned points of interest.
     */
    void getPois(String ammenity, ApiCallback<List<Poi>> callback);

    /**
     * The amenity filter limits the returned initiatives.
     */
    void getTimelineInitiatives(String ammenity, ApiCallback<List<TimelineInitiative>> callback);

    /**
	 * Get a list of all transit bookmarks.
	 *
	 * @param query    A query.
	 * @param callback Callback that receives the results.
	 */
    void getTransitBookmarks(String query, ApiCallback<List<TransitBookmark>> callback);

    /**
     * Returns transit intents that match the query.
     */
    void getTransitIntents(String query, ApiCallback<List<TransitIntent>> callback);

    /**
     * Loads info for a specific bookmark by id
     *
     * @param bookmarkId bookmark id
     * @param callback   Callback that receives the results.
     */
    void getVibeJourneyBookmark(String bookmarkId, ApiCallback<VibeJourneyBookmark> callback);

    /**
     * Without a confidence argument.
     */
    void getVibeJourneys(String query, ApiCallback<List<VibeJourney>> callback);

    /**
     * Confidence restricts which journeys are returned.
     */
    void getVibeJourneys(String query, Confidence confidence, ApiCallback<List<VibeJourney>> callback);

    /**
     * The amenity filter limits the returned vouchers.
     */
    void getVouchers(String ammenity, ApiCallback<List<Voucher>> callback);

    /**
	 * Retrieve the list of context cards subscribed to by the user.
	 *
	 * @param count    Number of desired context cards.
	 * @param callback Callback that receives the results.
	 */
    @Deprecated
	void loadContextCards(int count, ApiCallback<List<ContextCard>> callback);
}
