package com.cyletec.sidekick.data;

import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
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
 * Contract for a remote datasource used to obtain data from Sidekick backend via network /
 * internet.
 */
public interface SidekickNetworkDataSource {

    /**
     * Retrieve the sdk feed based on a usual scenario expecting only one vibe journey for now.
     *
     * @param feedGroupIds the Id of the journey for which the feedGroup are needed.
     * @return the newly built feed.
     */
    Single<List<FeedGroup>> getFeed(List<String> feedGroupIds);

    /**
     * Fetch new location-aware facts for the given Feed Group Id.
     *
     * @param customFeedGroupId The feedGroup Id used to generate location-aware facts.
     * @return a new fact for the next recomposition.
     */
    <T extends Fact> Single<List<T>> getFacts(final String customFeedGroupId, Class<T> type);

    /**
     * Delete the specified feed item based on the given feed group identifier.
     *
     * @param feedGroupId the feed group id from which this feed item should be deleted.
     */
    Single<Boolean> deleteFeedItem(final String feedGroupId);

    /**
     * Execute a context card action.
     *
     * @param feedGroupId The feed group identifier.
     * @param contextCardId The context card identifier.
     * @param actionKey Action key.
     * @param actionId Identifier of action.
     * @return true if the operation succeeded.
     */
    Single<Boolean> contextCardAction(String feedGroupId, String contextCardId,
            CardAction.ActionKey actionKey, long actionId);

    /**
     * Retrieve context cards.
     *
     * @param javaCalendarDayOfWeek current day of week in Java {@link java.util.Calendar} format.
     * @return A list of context cards.
     */
    Single<List<ContextCard>> contextCards(final int javaCalendarDayOfWeek);

    /**
     * Get the visit bookmark by Id.
     *
     * @param visitBookmarkId The visit bookmark Id.
     * @return the visit bookmark.
     */
    Single<VisitBookmark> getVisitBookmark(final String visitBookmarkId);

    /**
     * Delete visit bookmark by its Id.
     *
     * @param visitBookmarkId The visit bookmark Id.
     * @return true if the operation succeeded.
     */
    Single<Boolean> deleteVisitBookmark(final String visitBookmarkId);

    /**
     * Update a visit bookmark.
     *
     * @param id The visit bookmark Id.
     * @param name The visit bookmark name.
     * @param description The visit bookmark description.
     * @param context The visit bookmark place context.
     * @param visitDate the Unix timestamp of the actual visit.
     * @param iconReference user experience relevant icon reference.
     * @return The updated visit bookmark.
     */
    Single<VisitBookmark> updateVisitBookmark(final String id, final String name,
            final String description, final String context, final long visitDate,
            final String iconReference);

    /**
     * Get all transit bookmarks.
     *
     * @return All transit bookmarks.
     */
    Single<List<TransitBookmark>> getAllTransitBookmarks();

    /**
     * Get all visit bookmarks.
     *
     * @return All visit bookmarks.
     */
    Single<List<VisitBookmark>> getAllVisitBookmarks();

    /**
     * Get all vibe journey (journey) bookmarks.
     *
     * @return All vibe journey bookmarks.
     */
    Single<List<VibeJourneyBookmark>> getAllVibeJourneyBookmarks();

    /**
     * Get the vibe journey bookmark.
     *
     * @param vibeJourneyBookmarkId ID of the vibe journey bookmark.
     * @return The vibe journey bookmark.
     */
    Single<VibeJourneyBookmark> getVibeJourneyBookmark(final String vibeJourneyBookmarkId);

    /**
     * Delete the vibe journey bookmark by ID.
     *
     * @param vibeJourneyBookmarkId ID of the vibe journey bookmark.
     * @return true if the operation succeeded.
     */
    Single<Boolean> deleteVibeJourneyBookmark(final String vibeJourneyBookmarkId);

    /**
     * Create vibe journey bookmark.
     *
     * @param vibeJourney The journey of the vibe journey.
     * @return The created vibe journey bookmark.
     */
    Single<VibeJourneyBookmark> createVibeJourneyBookmark(final VibeJourney vibeJourney);

    /**
     * Update the transit bookmark.
     *
     * @param id ID of transit bookmark.
     * @param origin The origin of the transit.
     * @param destination The destination of the transit.
     * @param viaPoi POI to path the transit route through.
     * @param title The title of the transit.
     * @param description The description of the transit.
     * @param transitType The transit type.
     * @param arrivalDateTime The arrival date of the journey. Only set when arrival date is used.
     *         Must be in second unix format.
     * @param lineName The Vibe Hub transit line for given route or null if none.
     * @param lastUsed The last used date of the journey. Must be in second unix format.
     * @param routeInfo Additional route information.
     * @param usePublicTransit If public transit should be used.
     * @param transitSegments The transit list containing segments, as they have been recorded from
     *         the calculated route.
     * @return The updated transit bookmark.
     */
    Single<TransitBookmark> updateTransitBookmark(String id, Poi origin, Poi destination,
            Poi viaPoi, String title, String description, String transitType,
            long arrivalDateTime, String lineName,
            long lastUsed, String routeInfo, boolean usePublicTransit,
            List<TransitSegment> transitSegments);

    /**
     * Create transit bookmark.
     *
     * @param origin The origin of the transit.
     * @param destination The destination of the transit.
     * @param viaPoi POI to path the transit route through.
     * @param title The title of the transit.
     * @param description The description of the transit.
     * @param transitType The transit type.
     * @param arrivalDateTime The arrival date of the journey. Only set when an arrival date is used.
     *         Must be in second unix format.
     * @param lineName The Vibe Hub transit line for given route or null if none.
     * @param lastUsed The last used date of the journey. Must be in second unix format.
     * @param routeInfo Additional route information.
     * @param usePublicTransit If public transit should be used.
     * @param transitSegments The transit list containing segments, as they have been recorded from
     *         the calculated route.
     * @return The created transit bookmark.
     */
    Single<TransitBookmark> createTransitBookmark(Poi origin, Poi destination, Poi viaPoi,
            String title, String description, String transitType, Long arrivalDateTime,
            String lineName, long lastUsed, String routeInfo, boolean usePublicTransit,
            List<TransitSegment> transitSegments);

    /**
     * Get the transit bookmark by Id.
     *
     * @param transitBookmarkId transit bookmark Id.
     * @return The transit bookmark by the given Id or null if there is no transit bookmark with
     * given Id.
     */
    Single<TransitBookmark> getTransitBookmark(final String transitBookmarkId);

    /**
     * Delete transit bookmark.
     *
     * @param transitBookmarkId Id of transit bookmark to delete.
     * @return true if the operation succeeded.
     */
    Single<Boolean> deleteTransitBookmark(final String transitBookmarkId);

    /**
     * Delete all transit bookmarks.
     *
     * @return true if the operation succeeded.
     */
    Single<Boolean> deleteAllTransitBookmarks();

    /**
     * Delete all visit bookmarks.
     *
     * @return true if the operation succeeded.
     */
    Single<Boolean> deleteAllVisitBookmarks();

    /**
     * Create visit bookmark.
     *
     * @param name The visit bookmark name.
     * @param description The visit bookmark description.
     * @param context The visit bookmark place context.
     * @param visitDate the Unix timestamp of the actual visit.
     * @param iconReference user experience relevant icon reference.
     * @return The created visit bookmark.
     */
    Single<VisitBookmark> createVisitBookmark(final String name, final String description,
            String context, long visitDate, final String iconReference);

}
