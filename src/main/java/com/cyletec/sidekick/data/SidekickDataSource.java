package com.cyletec.sidekick.data;

import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.cyletec.model.domain.Confidence;
import com.cyletec.model.domain.Fact;
import com.cyletec.model.domain.sidekick.Poi;
import com.cyletec.model.domain.sidekick.TransitSegment;
import com.cyletec.model.domain.sidekick.bookmark.TransitBookmark;
import com.cyletec.model.domain.sidekick.bookmark.VibeJourneyBookmark;
import com.cyletec.model.domain.sidekick.bookmark.VisitBookmark;
import com.cyletec.model.domain.sidekick.card.CardAction;
import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.cyletec.model.domain.sidekick.feed.FeedGroup;

import io.reactivex.Single;

import java.util.List;

/**
 * Sdk data source.
 */
public interface SidekickDataSource {

    /**
     * Gets cached context cards if any available.
     *
     * @return the list of Context Cards.
     */
    Single<List<ContextCard>> cachedContextCards();

    /**
     * Performs a specific action on a Context Card.
     *
     * @param cardId    the card id
     * @param cardType  the card type
     * @param action    the card action
     * @param startTime the start time
     * @return boolean for success or failure.
     */
    Single<Boolean> contextCardAction(String cardId, String cardType, CardAction action,
                                 long startTime);

    /**
     * Create transit bookmark.
     *
     * @param startingPoint   the starting point
     * @param destination     the destination
     * @param via             the via
     * @param name            the name
     * @param type            the type
     * @param vibeProfile     the vibe profile
     * @param currentTime     the current time
     * @param routeId         the route id
     * @param markedTime      the marked time
     * @param recurrence      the recurrence
     * @param isRecurrent     the is recurrent
     * @param transitSegments the transit segments
     * @return the transit bookmark
     */
    Single<TransitBookmark> createTransitBookmark(Poi startingPoint, Poi destination, Poi via,
                                             String name, String type, String vibeProfile, Long currentTime,
                                             String routeId, long markedTime, String recurrence, boolean isRecurrent,
                                             List<TransitSegment> transitSegments);

    /**
     * Create vibe journey bookmark.
     *
     * @param vibeJourney journey
     * @return the vibe journey bookmark
     */
    Single<VibeJourneyBookmark> createVibeJourneyBookmark(VibeJourney vibeJourney);

    /**
     * Create visit bookmark.
     *
     * @param poiId       the poi id
     * @param name        the name
     * @param addressId   the address id
     * @param markedTime  the marked time
     * @param vibeProfile the vibe profile
     * @return the visit bookmark
     */
    Single<VisitBookmark> createVisitBookmark(String poiId, String name, String addressId, long markedTime,
                                         String vibeProfile);

    /**
     * Gets new context cards and stores them in cache.
     *
     * @param maxCards the max cards
     * @return the response of getting context cards.
     */
    Single<List<ContextCard>> loadContextCards(int maxCards);

    /**
     * Delete all transit bookmarks.
     *
     * @return the boolean
     */
    Single<Boolean> deleteAllTransitBookmarks();

    /**
     * Delete all visit bookmarks.
     *
     * @return the boolean
     */
    Single<Boolean> deleteAllVisitBookmarks();

    /**
     * Delete feed item.
     *
     * @param fiId the fi id
     * @return the boolean
     */
    Single<Boolean> deleteFeedItem(String fiId);

    /**
     * Delete transit bookmark.
     *
     * @param bmId the bm id
     * @return the boolean
     */
    Single<Boolean> deleteTransitBookmark(String bmId);

    /**
     * Delete vibe journey bookmark.
     *
     * @param journeyId the journey id
     * @return the boolean
     */
    Single<Boolean> deleteVibeJourneyBookmark(String journeyId);

    /**
     * Delete visit bookmark.
     *
     * @param bmId the bm id
     * @return the boolean
     */
    Single<Boolean> deleteVisitBookmark(String bmId);

    /**
     * Gets all transit bookmarks.
     *
     * @return the all transit bookmarks
     */
    Single<List<TransitBookmark>> getAllTransitBookmarks();

    /**
     * Gets all vibe journey bookmarks.
     *
     * @return the all vibe journey bookmarks
     */
    Single<List<VibeJourneyBookmark>> getAllVibeJourneyBookmarks();

    /**
     * Gets all visit bookmarks.
     *
     * @return the all visit bookmarks
     */
    Single<List<VisitBookmark>> getAllVisitBookmarks();

    /**
     * Gets facts.
     *
     * @param <T>        the type parameter
     * @param ids        the ids
     * @param confidence the confidence
     * @param clazz      the class
     * @return the facts
     */
    <T extends Fact> Single<List<T>> getFacts(String ids, Confidence confidence, Class<T> clazz);

    /**
     * Gets facts.
     *
     * @param <T>   the type parameter
     * @param ids   the ids
     * @param clazz the class
     * @return the facts
     */
    <T extends Fact> Single<List<T>> getFacts(String ids, Class<T> clazz);

    /**
     * Gets feed.
     *
     * @param feedFilters the feed filters
     * @return the feed
     */
    Single<List<FeedGroup>> getFeed(List<String> feedFilters);

    /**
     * Get feed group
     *
     * @param feedGroupId the id feed group
     * @return the feed group
     */
    Single<FeedGroup> getFeedGroup(String feedGroupId);

    /**
     * Gets transit bookmark.
     *
     * @param bmId the bm id
     * @return the transit bookmark
     */
    Single<TransitBookmark> getTransitBookmark(String bmId);

    /**
     * Gets vibe journey bookmark.
     *
     * @param journeyId the journey id
     * @return the vibe journey bookmark
     */
    Single<VibeJourneyBookmark> getVibeJourneyBookmark(String journeyId);

    /**
     * Gets visit bookmark.
     *
     * @param bmId the bm id
     * @return the visit bookmark
     */
    Single<VisitBookmark> getVisitBookmark(String bmId);

    /**
     * Update transit bookmark.
     *
     * @param bmId            the bm id
     * @param startingPoint   the starting point
     * @param destination     the destination
     * @param via             the via
     * @param name            the name
     * @param type            the type
     * @param vibeProfile     the vibe profile
     * @param currentTime     the current time
     * @param routeId         the route id
     * @param markedTime      the marked time
     * @param recurrence      the recurrence
     * @param isRecurrent     the is recurrent
     * @param transitSegments the transit segments
     * @return the transit bookmark
     */
    Single<TransitBookmark> updateTransitBookmark(String bmId, Poi startingPoint, Poi destination, Poi via,
                                             String name, String type, String vibeProfile, long currentTime,
                                             String routeId, long markedTime, String recurrence, boolean isRecurrent,
                                             List<TransitSegment> transitSegments);

    /**
     * Update visit bookmark.
     *
     * @param bmId        the bm id
     * @param poiId       the poi id
     * @param name        the name
     * @param addressId   the address id
     * @param markedTime  the marked time
     * @param vibeProfile the vibe profile
     * @return the visit bookmark
     */
    Single<VisitBookmark> updateVisitBookmark(String bmId, String poiId, String name, String addressId,
                                         long markedTime, String vibeProfile);
}
