/*
 * Implements the Sidekick network data source by forwarding each call to one of four service
 * interfaces (context cards, bookmarks, facts, feed) and turning the returned Single into a domain
 * value. Every method except deleteTransitBookmark passes the raw response through
 * ResponseEvaluator's default checks before reading the body, so failed responses reach callers as
 * errors of the Single. Bookmark create and update methods first assemble the request body with
 * builders. The injected services and converter are set once in the constructor and are the only
 * state.
 */
package com.cyletec.sidekick.api;

import android.content.res.Resources;
import androidx.core.os.ConfigurationCompat;
import android.text.TextUtils;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.ResponseEvaluator;
import com.cyletec.model.api.data.Response;
import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.cyletec.model.domain.Fact;
import com.cyletec.model.domain.sidekick.Poi;
import com.cyletec.model.domain.sidekick.TransitIntent;
import com.cyletec.model.domain.sidekick.TransitSegment;
import com.cyletec.model.domain.sidekick.bookmark.TransitBookmark;
import com.cyletec.model.domain.sidekick.bookmark.VibeJourneyBookmark;
import com.cyletec.model.domain.sidekick.bookmark.VisitBookmark;
import com.cyletec.model.domain.sidekick.card.CardAction;
import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.cyletec.model.domain.sidekick.feed.FeedGroup;
import com.cyletec.sidekick.api.data.ContextCardActionRequest;
import com.cyletec.sidekick.api.data.feed.negotiation.ContentTemplates;
import com.cyletec.sidekick.api.data.feed.negotiation.DomainTypes;
import com.cyletec.sidekick.data.SidekickDataModelConverter;
import com.cyletec.sidekick.data.SidekickNetworkDataSource;

import io.reactivex.Single;

import java.util.List;
import java.util.Locale;

public class SidekickApi implements SidekickNetworkDataSource {

    /**
     * Context card service, used only by contextCards and contextCardAction.
     */
    private SidekickApiInterface sidekickApiInterface;
    /**
     * Feed service, used by getFeed and deleteFeedItem.
     */
    private final FeedApiInterface feedApiInterface;
    /**
     * Fact service, used only by getFacts.
     */
    private final FactApiInterface factApiInterface;
    /**
     * Bookmark service behind every transit, visit and vibe journey bookmark method.
     */
    private BookmarkApiInterface bookmarkApiInterface;
    /**
     * Used only in getFacts to turn the raw facts response into a list of the requested Fact
     * subtype.
     */
    private final SidekickDataModelConverter sidekickDataModelConverter;

    public SidekickApi(SidekickApiInterface sidekickApiInterface,
                       BookmarkApiInterface bookmarkApiInterface,
                       FactApiInterface factApiInterface,
                       FeedApiInterface feedApiInterface,
                       SidekickDataModelConverter sidekickDataModelConverter) {
        this.sidekickApiInterface = sidekickApiInterface;
        this.bookmarkApiInterface = bookmarkApiInterface;
        this.factApiInterface = factApiInterface;
        this.feedApiInterface = feedApiInterface;
        this.sidekickDataModelConverter = sidekickDataModelConverter;
    }

    /**
     * The last step ignores the response body and emits true, so the result never carries false; a
     * failed action can only show up as an error raised by the evaluator step.
     */
    @Override
    public Single<Boolean> contextCardAction(String cardId,
                                        String agent,
                                        CardAction.ActionKey actionKey,
                                        long durationMs) {
        return
                sidekickApiInterface
                        .contextCardAction(cardId, new ContextCardActionRequest(agent, actionKey, durationMs))
                        .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                        .flatMap(contextCardsResponseResponse -> Single.just(true));
    }

    @Override
    public Single<List<ContextCard>> contextCards(int limit) {
        // Language comes from the first locale of the system-wide configuration, not the app's own
        // resources, e.g. "de" for a German device; getFeed uses Locale.getDefault() instead.
        final String language = ConfigurationCompat
                .getLocales(Resources.getSystem().getConfiguration())
                .get(0)
                .getLanguage();
        // Retrofit leaves a null @Query value out of the URL, so timezoneId is absent from the
        // request rather than sent empty.
        return sidekickApiInterface
                .contextCards(limit, language, null) // no timezone is sent
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(contextCardsResponseResponse -> Single.just(contextCardsResponseResponse.getData()));
    }

    /**
     * Arrival timestamp is a boxed Long here, so callers may pass null, while
     * updateTransitBookmark takes a primitive long; the emitted bookmark is the one read from the
     * response, not the object built below.
     */
    @Override
    public Single<TransitBookmark> createTransitBookmark(
            Poi departPoi,
            Poi arrivePoi,
            Poi viaLocations,
            String intentOrigin,
            String sourceName,
            String sourceId,
            Long arrivalTimestamp,
            String arrivalTimeZone,
            long departureTimestamp,
            String departureTimeZone,
            boolean restrictedTicket,
            List<TransitSegment> segments) {

        TransitIntent transitIntent = new TransitIntent.Builder()
                .setIntentOrigin(intentOrigin)
                .setSourceId(sourceId)
                .setSourceName(sourceName)
                .departFrom(departPoi, departureTimestamp, departureTimeZone)
                .arriveTo(arrivePoi, arrivalTimestamp, arrivalTimeZone)
                .via(viaLocations)
                .withRestrictedTicket(restrictedTicket)
                .withSegments(segments)
                .build();

        // A new bookmark has no id yet, so null is passed.
        final TransitBookmark transitBookmark = new TransitBookmark(null, transitIntent);
        return bookmarkApiInterface
                .createTransitBookmark(transitBookmark)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(transitBookmarkResponse -> Single.just(transitBookmarkResponse.getTransitBookmark()));
    }

    /**
     * Wraps the journey in a bookmark with a null id and emits the journey bookmark read back from
     * the response.
     */
    @Override
    public Single<VibeJourneyBookmark> createVibeJourneyBookmark(VibeJourney vibeJourney) {
        final VibeJourneyBookmark vibeJourneyBookmark = new VibeJourneyBookmark(null, vibeJourney);
        return bookmarkApiInterface
                .createVibeJourneyBookmark(vibeJourneyBookmark)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(vibeJourneyBookmarkResponse -> Single.just(vibeJourneyBookmarkResponse.getJourneyBookmark()));
    }

    /**
     * The Poi built here carries only sourceId, name and sourceName; the arrival timestamp is
     * stored together with its time zone.
     */
    @Override
    public Single<VisitBookmark> createVisitBookmark(String sourceId, String sourceName, String name,
                                                long arrivalTimestamp, String timeZone) {
        final VisitBookmark visitBookmark = new VisitBookmark.Builder()
                .setPoi(
                        new Poi.Builder()
                                .sourceId(sourceId)
                                .name(name)
                                .sourceName(sourceName)
                                .build()
                )
                .setArrivalTimestamp(arrivalTimestamp, timeZone)
                .build();

        return bookmarkApiInterface
                .createVisitBookmark(visitBookmark)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(visitBookmarkResponse -> Single.just(visitBookmarkResponse.getVisitBookmark()));
    }

    /**
     * Emits the isSuccess flag of the response after the default checks have passed.
     */
    @Override
    public Single<Boolean> deleteAllTransitBookmarks() {
        return bookmarkApiInterface
                .deleteAllTransitBookmarks()
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(response -> Single.just(response.isSuccess()));
    }

    @Override
    public Single<Boolean> deleteAllVisitBookmarks() {
        return bookmarkApiInterface
                .deleteAllVisitBookmarks()
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(response -> Single.just(response.isSuccess()));
    }

    /**
     * Goes through the feed service rather than the bookmark service.
     */
    @Override
    public Single<Boolean> deleteFeedItem(String feedItemId) {
        return feedApiInterface
                .deleteFeedItem(feedItemId)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(response -> Single.just(response.isSuccess()));
    }

    /**
     * Skips ResponseEvaluator and checks the status code itself, so deleting a bookmark that is
     * already gone still counts as success.
     */
    @Override
    public Single<Boolean> deleteTransitBookmark(String bookmarkId) {
        return bookmarkApiInterface
                .deleteTransitBookmark(bookmarkId)
                .flatMap(response -> {
                    Response responseBody = response.body();
                    // Only 200 and 404 succeed; any other code, e.g. 500, ends in an AxonError.
                    if (response.code() == 200 || response.code() == 404) {
                        // A synthetic successful Response lets the final step map both accepted
                        // codes to true.
                        return Single.just(new Response(true, null));
                    } else {
                        // Retrofit leaves body() null for unsuccessful status codes, in which case
                        // the message falls back to "Unknown".
                        final String errorMessage = responseBody != null && responseBody.getError() != null ?
                                responseBody.getError() : "Unknown";
                        // An exception thrown inside flatMap is delivered as an error of the
                        // returned Single instead of escaping to the caller.
                        throw new AxonError(
                                errorMessage,
                                new Throwable(errorMessage));
                    }
                })
                .flatMap(response -> Single.just(response.isSuccess()));
    }

    /**
     * Maps to the service's deleteJourneyBookmark endpoint.
     */
    @Override
    public Single<Boolean> deleteVibeJourneyBookmark(String bookmarkId) {
        return bookmarkApiInterface
                .deleteJourneyBookmark(bookmarkId)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(response -> Single.just(response.isSuccess()));
    }

    @Override
    public Single<Boolean> deleteVisitBookmark(String bookmarkId) {
        return bookmarkApiInterface
                .deleteVisitBookmark(bookmarkId)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(response -> Single.just(response.isSuccess()));
    }

    /**
     * The list from the response is emitted as is, with no conversion.
     */
    @Override
    public Single<List<TransitBookmark>> getAllTransitBookmarks() {
        return bookmarkApiInterface
                .getAllTransitBookmarks()
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(transitBookmarkListResponse -> Single.just(transitBookmarkListResponse.getTransitBookmarkList()));
    }

    @Override
    public Single<List<VibeJourneyBookmark>> getAllVibeJourneyBookmarks() {
        return bookmarkApiInterface
                .getAllVibeJourneyBookmarks()
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(vibeJourneyBookmarkListResponse -> Single.just(vibeJourneyBookmarkListResponse.getJourneyBookmarkList()));
    }

    @Override
    public Single<List<VisitBookmark>> getAllVisitBookmarks() {
        return bookmarkApiInterface
                .getAllVisitBookmarks()
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(visitBookmarkListResponse -> Single.just(visitBookmarkListResponse.getVisitBookmarkList()));
    }

    /**
     * The category string goes to the service unchanged; the converter then builds a List of
     * classType from the whole response, so T is chosen by the caller, not by the server.
     */
    @Override
    public <T extends Fact> Single<List<T>> getFacts(String category,
                                                Class<T> classType) {
        return factApiInterface
                .getFacts(category)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(factsResponse -> Single.just(sidekickDataModelConverter.transform(factsResponse, classType)));
    }

    @Override
    public Single<List<FeedGroup>> getFeed(List<String> disabledDomains) {

        // Null and empty lists are treated alike.
        boolean isEmpty = disabledDomains == null || disabledDomains.isEmpty();
        // Entries are joined with semicolons, e.g. ["news", "weather"] becomes "news;weather"; no
        // domains gives "".
        String disabledDomainsString = isEmpty ? "" : TextUtils.join(";", disabledDomains);

        // Uses the JVM default locale, unlike contextCards, which reads the system configuration.
        final String language = Locale.getDefault().getLanguage();
        // Content templates and domain types are fixed strings sent on every feed request, not
        // caller input.
        final String contentTemplates = ContentTemplates.asString();
        final String domainTypes = DomainTypes.asString();

        // Arguments are positional and must follow the parameter order of the feed method; the
        // group list is read straight from the feedGroupsList field of the response.
        return feedApiInterface
                .feed(contentTemplates, disabledDomainsString, domainTypes, language)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(feedResponse -> Single.just(feedResponse.feedGroupsList));
    }

    /**
     * Fetches one bookmark by id and emits the bookmark unwrapped from its response.
     */
    @Override
    public Single<TransitBookmark> getTransitBookmark(String bookmarkId) {
        return bookmarkApiInterface
                .getTransitBookmark(bookmarkId)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(transitBookmarkResponse -> Single.just(transitBookmarkResponse.getTransitBookmark()));
    }

    /**
     * Same pattern as getTransitBookmark, for vibe journey bookmarks.
     */
    @Override
    public Single<VibeJourneyBookmark> getVibeJourneyBookmark(String bookmarkId) {
        return bookmarkApiInterface
                .getVibeJourneyBookmark(bookmarkId)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(vibeJourneyBookmarkResponse -> Single.just(vibeJourneyBookmarkResponse.getJourneyBookmark()));
    }

    /**
     * Same pattern as getTransitBookmark, for visit bookmarks.
     */
    @Override
    public Single<VisitBookmark> getVisitBookmark(String bookmarkId) {
        return bookmarkApiInterface
                .getVisitBookmark(bookmarkId)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(visitBookmarkResponse -> Single.just(visitBookmarkResponse.getVisitBookmark()));
    }

    /**
     * Builds the same TransitIntent as createTransitBookmark, but the id goes both into the
     * bookmark body and into the request path.
     */
    @Override
    public Single<TransitBookmark> updateTransitBookmark(String bookmarkId,
                                                    Poi departPoi,
                                                    Poi arrivePoi,
                                                    Poi viaLocations,
                                                    String intentOrigin,
                                                    String sourceName,
                                                    String sourceId,
                                                    long arrivalTimestamp,
                                                    String arrivalTimeZone,
                                                    long departureTimestamp,
                                                    String departureTimeZone,
                                                    boolean restrictedTicket,
                                                    List<TransitSegment> segments) {

        TransitIntent transitIntent = new TransitIntent.Builder()
                .setIntentOrigin(intentOrigin)
                .setSourceId(sourceId)
                .setSourceName(sourceName)
                .departFrom(departPoi, departureTimestamp, departureTimeZone)
                .arriveTo(arrivePoi, arrivalTimestamp, arrivalTimeZone)
                .via(viaLocations)
                .withRestrictedTicket(restrictedTicket)
                .withSegments(segments)
                .build();

        final TransitBookmark transitBookmark = new TransitBookmark(bookmarkId, transitIntent);
        return bookmarkApiInterface
                .updateTransitBookmark(bookmarkId, transitBookmark)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(transitBookmarkResponse -> Single.just(transitBookmarkResponse.getTransitBookmark()));
    }

    /**
     * Builds the body exactly as createVisitBookmark does, with no id in it; the bookmark to
     * update is named only by the bookmarkId passed as a separate argument.
     */
    @Override
    public Single<VisitBookmark> updateVisitBookmark(String bookmarkId, String sourceId, String sourceName,
                                                String name, long arrivalTimestamp, String timeZone) {
        final VisitBookmark visitBookmark = new VisitBookmark.Builder()
                .setPoi(
                        new Poi.Builder()
                                .sourceId(sourceId)
                                .name(name)
                                .sourceName(sourceName)
                                .build()
                )
                .setArrivalTimestamp(arrivalTimestamp, timeZone)
                .build();

        return bookmarkApiInterface
                .updateVisitBookmark(bookmarkId, visitBookmark)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .flatMap(visitBookmarkResponse -> Single.just(visitBookmarkResponse.getVisitBookmark()));
    }
}
