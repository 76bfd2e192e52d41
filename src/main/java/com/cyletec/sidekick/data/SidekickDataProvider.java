/*
 * Carries out the SDK data operations by combining a network source with local stores. Bookmark
 * calls pass straight to the network source, context cards and facts come from the network and are
 * then filtered locally, and a single feed group is read from the database. loadContextCards saves
 * context cards to the ContextCardDao unfiltered. Both loadContextCards and cachedContextCards
 * apply the dismissed filter and then the expiry filter on the way out. Dismissing a card records
 * its id in the BlockedCardsDao before the network call and removes it again if that call fails.
 */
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

import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.MaybeObserver;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Sdk data source implementation.
 */

public class SidekickDataProvider implements SidekickDataSource {
    /**
     * Handles every remote request and is the only collaborator the bookmark methods use.
     */
    private final SidekickNetworkDataSource networkDataSource;
    private final BlockedCardsDao blockedCardsDao;
    /**
     * Holds the last unfiltered card list saved by loadContextCards, which cachedContextCards
     * reads back.
     */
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
     * Keeps a fact only when ValidityEvaluator finds its constraints met, its validity not
     * expired, and its confidence the same as the one asked for. The clock is read anew for each
     * fact.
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
    public Single<List<ContextCard>> cachedContextCards() {
        // The cache is read when this method is called, not when the Single is subscribed, so a
        // save made afterwards is not seen by a Single already built.
        return Single.just(contextCardDao.get())
                .flatMap(contextCard -> {
                    List<ContextCard> filteredCards = contextCardFilter.filterDismissedCards(contextCard);
                    return Single.just(contextCardFilter.filterExpiredCards(filteredCards));
                });
    }

    @Override
    public Single<Boolean> contextCardAction(String cardId, String cardType, CardAction action, long startTime) {
        // The block is recorded before any request is made. When the action is not also logged,
        // the card stays blocked and no network call follows.
        if (action.isDismiss()) {
            blockedCardsDao.saveBlockedCardId(cardId);
        }
        if (action.isLog()) {
            // On a network error the dismiss is undone by deleting the id again, so the local
            // block list matches what the server accepted; the error still reaches the subscriber.
            return networkDataSource.contextCardAction(cardId, cardType, action.getKey(), startTime)
                                    .doOnError((Consumer<Throwable>) throwable -> {
                                        if (action.isDismiss()) {
                                            blockedCardsDao.deleteBlockedCardIds(cardId);
                                        }
                                    });
        }
        // Actions that are not logged succeed at once without touching the network.
        return Single.just(true);
    }

    @Override
    public Single<TransitBookmark> createTransitBookmark(Poi startingPoint, Poi destination, Poi via, String name,
                                                    String type, String vibeProfile, Long currentTime, String routeId,
                                                    long markedTime, String recurrence, boolean isRecurrent,
                                                    List<TransitSegment> transitSegments) {
        // All bookmark create, read, update and delete calls in this class forward to the network
        // source unchanged, with no local caching or filtering.
        return networkDataSource.createTransitBookmark(
                startingPoint, destination, via, name, type, vibeProfile, currentTime, routeId, markedTime, recurrence,
                isRecurrent, transitSegments);
    }

    @Override
    public Single<VibeJourneyBookmark> createVibeJourneyBookmark(VibeJourney vibeJourney) {
        return networkDataSource.createVibeJourneyBookmark(vibeJourney);
    }

    @Override
    public Single<VisitBookmark> createVisitBookmark(String poiId, String name, String addressId, long markedTime,
                                                String vibeProfile) {
        return networkDataSource.createVisitBookmark(poiId, name, addressId, markedTime, vibeProfile);
    }

    @Override
    public Single<List<ContextCard>> loadContextCards(int maxCards) {
        // The raw network list is saved before filtering, so the cache keeps dismissed and expired
        // cards, and cachedContextCards filters them again on every read.
        return networkDataSource.contextCards(maxCards)
                                .doOnSuccess(contextCardDao::save)
                                .flatMap(contextCard -> {
                                    List<ContextCard> filteredCards =
                                            contextCardFilter.filterDismissedCards(contextCard);
                                    return Single.just(contextCardFilter.filterExpiredCards(filteredCards));
                                });
    }

    @Override
    public Single<Boolean> deleteAllTransitBookmarks() {
        return networkDataSource.deleteAllTransitBookmarks();
    }

    @Override
    public Single<Boolean> deleteAllVisitBookmarks() {
        return networkDataSource.deleteAllVisitBookmarks();
    }

    @Override
    public Single<Boolean> deleteFeedItem(String fiId) {
        return networkDataSource.deleteFeedItem(fiId);
    }

    @Override
    public Single<Boolean> deleteTransitBookmark(String bmId) {
        return networkDataSource.deleteTransitBookmark(bmId);
    }

    @Override
    public Single<Boolean> deleteVibeJourneyBookmark(String bmId) {
        return networkDataSource.deleteVibeJourneyBookmark(bmId);
    }

    @Override
    public Single<Boolean> deleteVisitBookmark(String bmId) {
        return networkDataSource.deleteVisitBookmark(bmId);
    }

    @Override
    public Single<List<TransitBookmark>> getAllTransitBookmarks() {
        return networkDataSource.getAllTransitBookmarks();
    }

    @Override
    public Single<List<VibeJourneyBookmark>> getAllVibeJourneyBookmarks() {
        return networkDataSource.getAllVibeJourneyBookmarks();
    }

    @Override
    public Single<List<VisitBookmark>> getAllVisitBookmarks() {
        return networkDataSource.getAllVisitBookmarks();
    }

    @Override
    public <T extends Fact> Single<List<T>> getFacts(String ids, Confidence confidence, Class<T> clazz) {
        // Facts from the network pass through filterFacts, so the result holds only unexpired
        // facts whose constraints are met and whose confidence matches.
        return networkDataSource.getFacts(ids, clazz)
                                .flatMap(list -> {
                                    return Single.just(filterFacts(list, confidence));
                                });
    }

    @Override
    public <T extends Fact> Single<List<T>> getFacts(String ids, Class<T> clazz) {
        // Passes null confidence, leaving ValidityEvaluator.hasSameConfidence to decide how a
        // missing confidence compares.
        return getFacts(ids, null, clazz);
    }

    @Override
    public Single<List<FeedGroup>> getFeed(List<String> feedFilters) {
        // The feed filter is taken from SidekickModule each time getFeed is called, not when the
        // provider is built. Constraint filtering runs before dismissed filtering.
        SharedPrefsFeedFilter feedFilter = SidekickModule.provideFeedFilter();
        return networkDataSource.getFeed(feedFilters)
                 .map(feedGroups -> {
                     return feedFilter.filterByDismissed(feedFilter.filterByConstraints(feedGroups));
                 });
    }

    @Override
    public Single<FeedGroup> getFeedGroup(String feedGroupId) {
        // Adapts the DAO's Maybe into a Single. A found row becomes a FeedGroup, and an empty
        // result or a DAO error becomes an AxonError.
        return Single.create((SingleOnSubscribe<FeedGroup>) emitter ->
            feedGroupFeedItemDao.loadFeedGroupWithFeedItems(feedGroupId).subscribe(new MaybeObserver<FeedGroupFeedItem>() {
               @Override
               public void onSubscribe(Disposable disposable) {
                   // skip this event
               }

               @Override
               public void onSuccess(FeedGroupFeedItem feedGroupWithFeedItems) {
                   List<FeedItem> feedItems = new ArrayList<>();
                   // A null entity list leaves the group with no items rather than failing.
                   Iterable<FeedItemEntity> feedItemEntities = feedGroupWithFeedItems.getFeedItemEntities();
                   if (feedItemEntities != null) {
                       for (FeedItemEntity itemEntity : feedItemEntities) {
                           // Each entity becomes a FeedItem whose two list arguments are empty and
                           // one further argument is null, so those values are never taken from
                           // the stored entity.
                           feedItems.add(new FeedItem(itemEntity.getId(), itemEntity.getScore(),
                                   itemEntity.getLastUpdated(), itemEntity.isCurrent(), itemEntity.getVibeType(),
                                   itemEntity.getFocusReference(), itemEntity.getIndex(),
                                   itemEntity.getRefreshDate(), itemEntity.getFocusStartDate(),
                                   itemEntity.getIdConstraints(), CollectionsKt.emptyList(), itemEntity.getContent(), null,
                                   CollectionsKt.emptyList(), itemEntity.isSdkGenerated()));
                       }
                   }
                   FeedGroupEntity feedGroupEntity = feedGroupWithFeedItems.getFeedGroupEntity();
                   // A row without a group entity throws a NullPointerException through
                   // Intrinsics.throwNpe rather than calling emitter.onError.
                   if (feedGroupEntity == null) {
                           Intrinsics.throwNpe();
                           throw null;
                   }
                   FeedGroup feedGroup = com.cyletec.common.b.FeedGroupEntityMapper.toFeedGroup(feedGroupEntity);
                   // The mapped group's items are replaced by the list built above before the
                   // group is emitted.
                   feedGroup.setItems(feedItems);
                   emitter.onSuccess(feedGroup);
               }

               @Override
               public void onError(Throwable throwable) {
                   // Any DAO failure is wrapped in AxonError, keeping its message and the original
                   // as the cause.
                   emitter.onError(new AxonError(throwable.getMessage(), throwable));
               }

               @Override
               public void onComplete() {
                   // No stored row for this id, so the result ends with an error.
                   NoSuchElementException missing =
                           new NoSuchElementException("No feed group stored for id " + feedGroupId);
                   emitter.onError(new AxonError(missing.getMessage(), missing));
               }
            })
        );
    }

    @Override
    public Single<TransitBookmark> getTransitBookmark(String bmId) {
        return networkDataSource.getTransitBookmark(bmId);
    }

    @Override
    public Single<VibeJourneyBookmark> getVibeJourneyBookmark(String bmId) {
        return networkDataSource.getVibeJourneyBookmark(bmId);
    }

    @Override
    public Single<VisitBookmark> getVisitBookmark(String bmId) {
        return networkDataSource.getVisitBookmark(bmId);
    }

    @Override
    public Single<TransitBookmark> updateTransitBookmark(String bmId, Poi startingPoint, Poi destination, Poi via,
                                                    String name, String type, String vibeProfile, long currentTime,
                                                    String routeId, long markedTime, String recurrence, boolean isRecurrent,
                                                    List<TransitSegment> transitSegments) {
        return networkDataSource.updateTransitBookmark(
                bmId, startingPoint, destination, via, name, type, vibeProfile, currentTime, routeId, markedTime,
                recurrence, isRecurrent, transitSegments);
    }

    @Override
    public Single<VisitBookmark> updateVisitBookmark(String bmId, String poiId, String name, String addressId,
                                                long markedTime, String vibeProfile) {
        return networkDataSource.updateVisitBookmark(bmId, poiId, name, addressId, markedTime, vibeProfile);
    }
}
