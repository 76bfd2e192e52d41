package com.cyletec.sidekick.data;

import com.cyletec.auth.AxonError;
import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.cyletec.model.domain.Confidence;
import com.cyletec.model.domain.Fact;
import com.cyletec.model.domain.Validity;
import com.cyletec.model.domain.sidekick.Poi;
import com.cyletec.model.domain.sidekick.TransitSegment;
import com.cyletec.model.domain.sidekick.bookmark.TransitBookmark;
import com.cyletec.model.domain.sidekick.bookmark.VibeJourneyBookmark;
import com.cyletec.model.domain.sidekick.bookmark.VisitBookmark;
import com.cyletec.model.domain.sidekick.card.CardAction;
import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.cyletec.model.domain.sidekick.feed.FeedGroup;
import com.cyletec.model.domain.sidekick.feed.FeedItem;
import com.cyletec.sidekick.api.data.constraints.ValidityEvaluator;
import com.cyletec.sidekick.db.dao.FeedGroupFeedItemDao;
import com.cyletec.sidekick.db.entity.FeedGroupEntity;
import com.cyletec.sidekick.db.entity.FeedGroupFeedItem;
import com.cyletec.sidekick.db.entity.FeedItemEntity;
import com.cyletec.sidekick.sdk.card.ContextCardFilter;
import com.cyletec.sidekick.sdk.dagger.SidekickModule;
import com.cyletec.sidekick.sdk.feed.SharedPrefsFeedFilter;

import f.a.C;
import f.a.b.b_2;
import f.a.c.f_2;
import f.a.m;
import f.a.z;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.a.g_2;
import kotlin.c.b.d_2;

/**
 * Sdk data source implementation.
 */

public class SidekickDataProvider implements SidekickDataSource {
    private final SidekickNetworkDataSource networkDataSource;
    private final BlockedCardsDao blockedCardsDao;
    private final ContextCardDao contextCardDao;
    private final ContextCardFilter contextCardFilter;
    private final FeedGroupFeedItemDao feedGroupFeedItemDao;

    /**
     * Constructor.
     */
    public SidekickDataProvider(SidekickNetworkDataSource networkDataSource, BlockedCardsDao blockedCardsDao,
                                ContextCardDao contextCardDao, ContextCardFilter contextCardFilter,
                                FeedGroupFeedItemDao feedGroupFeedItemDao) {
        this.networkDataSource = networkDataSource;
        this.blockedCardsDao = blockedCardsDao;
        this.contextCardDao = contextCardDao;
        this.contextCardFilter = contextCardFilter;
        this.feedGroupFeedItemDao = feedGroupFeedItemDao;
    }

    /**
     * Keeps a fact only if its constraints hold, it has not expired at the moment of the call, and
     * its confidence matches the given one; a null confidence is passed through to that
     * comparison.
     */
    private <T extends Fact> List<T> filterFacts(List<T> facts, Confidence confidence) {
        List<T> filteredFacts = new ArrayList<>();
        for (T fact : facts) {
            Validity validity = fact.getBasis().getValidity();
            boolean isConstraintsFulfilled = ValidityEvaluator.meetsConstraints(validity);
            boolean isNotExpired = !ValidityEvaluator.hasExpired(validity, Calendar.getInstance());
            boolean isSameConfidence = ValidityEvaluator.hasSameConfidence(validity, confidence);
            if (isConstraintsFulfilled && isNotExpired && isSameConfidence) {
                filteredFacts.add(fact);
            }
        }
        return filteredFacts;
    }

    @Override
    public z<List<ContextCard>> cachedContextCards() {
        return z.a(contextCardDao.get())
                .a(contextCard -> {
                    List<ContextCard> filteredCards = contextCardFilter.filterDismissedCards(contextCard);
                    return z.a(contextCardFilter.filterExpiredCards(filteredCards));
                });
    }

    @Override
    public z<Boolean> contextCardAction(String cardId, String cardType, CardAction action, long startTime) {
        // The card is blocked locally before the network call, so it disappears right away even if
        // the request is still running.
        if (action.isDismiss()) {
            blockedCardsDao.saveBlockedCardId(cardId);
        }
        if (action.isLog()) {
            return networkDataSource.contextCardAction(cardId, cardType, action.getKey(), startTime)
                                    .a((f_2<Throwable>) throwable -> {
                                        if (action.isDismiss()) {
                                            blockedCardsDao.deleteBlockedCardIds(cardId);
                                        }
                                    });
        }
        return z.a(true);
    }

    @Override
    public z<TransitBookmark> createTransitBookmark(Poi startingPoint, Poi destination, Poi via, String name,
                                                    String type, String vibeProfile, Long currentTime, String routeId,
                                                    long markedTime, String recurrence, boolean isRecurrent,
                                                    List<TransitSegment> transitSegments) {
        return networkDataSource.createTransitBookmark(
                startingPoint, destination, via, name, type, vibeProfile, currentTime, routeId, markedTime, recurrence,
                isRecurrent, transitSegments);
    }

    @Override
    public z<VibeJourneyBookmark> createVibeJourneyBookmark(VibeJourney vibeJourney) {
        return networkDataSource.createVibeJourneyBookmark(vibeJourney);
    }

    @Override
    public z<VisitBookmark> createVisitBookmark(String poiId, String name, String addressId, long markedTime,
                                                String vibeProfile) {
        return networkDataSource.createVisitBookmark(poiId, name, addressId, markedTime, vibeProfile);
    }

    /**
     * The unfiltered network cards are cached first; dismissed and expired cards are removed only
     * from what is emitted.
     */
    @Override
    public z<List<ContextCard>> loadContextCards(int maxCards) {
        return networkDataSource.contextCards(maxCards)
                                .b(contextCardDao::save)
                                .a(contextCard -> {
                                    List<ContextCard> filteredCards =
                                            contextCardFilter.filterDismissedCards(contextCard);
                                    return z.a(contextCardFilter.filterExpiredCards(filteredCards));
                                });
    }

    @Override
    public z<Boolean> deleteAllTransitBookmarks() {
        return networkDataSource.deleteAllTransitBookmarks();
    }

    @Override
    public z<Boolean> deleteAllVisitBookmarks() {
        return networkDataSource.deleteAllVisitBookmarks();
    }

    @Override
    public z<Boolean> deleteFeedItem(String fiId) {
        return networkDataSource.deleteFeedItem(fiId);
    }

    @Override
    public z<Boolean> deleteTransitBookmark(String bmId) {
        return networkDataSource.deleteTransitBookmark(bmId);
    }

    @Override
    public z<Boolean> deleteVibeJourneyBookmark(String bmId) {
        return networkDataSource.deleteVibeJourneyBookmark(bmId);
    }

    @Override
    public z<Boolean> deleteVisitBookmark(String bmId) {
        return networkDataSource.deleteVisitBookmark(bmId);
    }

    @Override
    public z<List<TransitBookmark>> getAllTransitBookmarks() {
        return networkDataSource.getAllTransitBookmarks();
    }

    @Override
    public z<List<VibeJourneyBookmark>> getAllVibeJourneyBookmarks() {
        return networkDataSource.getAllVibeJourneyBookmarks();
    }

    @Override
    public z<List<VisitBookmark>> getAllVisitBookmarks() {
        return networkDataSource.getAllVisitBookmarks();
    }

    /**
     * Facts are filtered by constraints, expiry and confidence after loading, so the result can be
     * smaller than the ids asked for.
     */
    @Override
    public <T extends Fact> z<List<T>> getFacts(String ids, Confidence confidence, Class<T> clazz) {
        return networkDataSource.getFacts(ids, clazz)
                                .a(list -> {
                                    return z.a(filterFacts(list, confidence));
                                });
    }

    @Override
    public <T extends Fact> z<List<T>> getFacts(String ids, Class<T> clazz) {
        // Passes a null confidence into the shared filter.
        return getFacts(ids, null, clazz);
    }

    @Override
    public z<List<FeedGroup>> getFeed(List<String> feedFilters) {
        // The feed filter is fetched at call time, not when this provider is built.
        SharedPrefsFeedFilter feedFilter = SidekickModule.provideFeedFilter();
        return networkDataSource.getFeed(feedFilters)
                 .b(feedGroups -> {
                     // Constraint filtering runs before dismissal filtering on each emitted feed.
                     return feedFilter.filterByDismissed(feedFilter.filterByConstraints(feedGroups));
                 });
    }

    @Override
    public z<FeedGroup> getFeedGroup(String feedGroupId) {
        // Bridges the local DAO result into a single result; disposal of the inner subscription is
        // not tracked.
        return z.a((C<FeedGroup>) emitter ->
            feedGroupFeedItemDao.loadFeedGroupWithFeedItems(feedGroupId).a(new m<FeedGroupFeedItem>() {
               @Override
               public void onSubscribe(b_2 disposable) {
                   // skip this event
               }

               @Override
               public void onSuccess(FeedGroupFeedItem feedGroupWithFeedItems) {
                   List<FeedItem> feedItems = new ArrayList<>();
                   Iterable<FeedItemEntity> feedItemEntities = feedGroupWithFeedItems.getFeedItemEntities();
                   // A group without stored items still emits, with an empty item list.
                   if (feedItemEntities != null) {
                       for (FeedItemEntity itemEntity : feedItemEntities) {
                           feedItems.add(new FeedItem(itemEntity.getId(), itemEntity.getScore(),
                                   itemEntity.getLastUpdated(), itemEntity.isCurrent(), itemEntity.getVibeType(),
                                   itemEntity.getFocusReference(), itemEntity.getIndex(),
                                   itemEntity.getRefreshDate(), itemEntity.getFocusStartDate(),
                                   itemEntity.getIdConstraints(), g_2.a(), itemEntity.getContent(), null,
                                   g_2.a(), itemEntity.isSdkGenerated()));
                       }
                   }
                   FeedGroupEntity feedGroupEntity = feedGroupWithFeedItems.getFeedGroupEntity();
                   // A joined row without its group entity throws instead of emitting.
                   if (feedGroupEntity == null) {
                           d_2.a();
                           throw null;
                   }
                   FeedGroup feedGroup = com.cyletec.common.b.b_2.a(feedGroupEntity);
                   feedGroup.setItems(feedItems);
                   emitter.onSuccess(feedGroup);
               }

               @Override
               public void onError(Throwable throwable) {
                   // Errors are wrapped in AxonError, keeping the original message and cause.
                   emitter.onError(new AxonError(throwable.getMessage(), throwable));
               }

               @Override
               public void onComplete() {
                   // skip this event
               }
            })
        );
    }

    @Override
    public z<TransitBookmark> getTransitBookmark(String bmId) {
        return networkDataSource.getTransitBookmark(bmId);
    }

    @Override
    public z<VibeJourneyBookmark> getVibeJourneyBookmark(String bmId) {
        return networkDataSource.getVibeJourneyBookmark(bmId);
    }

    @Override
    public z<VisitBookmark> getVisitBookmark(String bmId) {
        return networkDataSource.getVisitBookmark(bmId);
    }

    @Override
    public z<TransitBookmark> updateTransitBookmark(String bmId, Poi startingPoint, Poi destination, Poi via,
                                                    String name, String type, String vibeProfile, long currentTime,
                                                    String routeId, long markedTime, String recurrence, boolean isRecurrent,
                                                    List<TransitSegment> transitSegments) {
        return networkDataSource.updateTransitBookmark(
                bmId, startingPoint, destination, via, name, type, vibeProfile, currentTime, routeId, markedTime,
                recurrence, isRecurrent, transitSegments);
    }

    @Override
    public z<VisitBookmark> updateVisitBookmark(String bmId, String poiId, String name, String addressId,
                                                long markedTime, String vibeProfile) {
        return networkDataSource.updateVisitBookmark(bmId, poiId, name, addressId, markedTime, vibeProfile);
    }
}
