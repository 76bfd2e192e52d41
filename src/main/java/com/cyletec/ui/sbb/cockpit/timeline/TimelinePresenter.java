/*
 * Loads the journey timeline in pages and turns it into list rows for the cockpit view. A first
 * load fetches the timeline page, the timeline initiatives and the user's subscriptions together,
 * caches the last two and resets the stored request time. A later load reuses the cached values
 * and carries over the oldest day's items for merging. makeTimelines groups items by day, newest
 * first, and marks a section with a gift box when one of its journeys matches an initiative. The
 * view is told about loading state, whether more pages exist, the Puidoux event and journey
 * deletion.
 */
package com.cyletec.ui.sbb.cockpit.timeline;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.model.domain.sidekick.TimelineInitiative;
import com.cyletec.ui.common.utility.ObservableUtils;
import com.cyletec.ui.profile.utility.DateTimeHelper;
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;
import com.cyletec.ui.sbb.data.JourneyRepository;
import com.cyletec.ui.sbb.data.model.Timeline;

import com.annimon.stream.Stream;

import rx.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TimelinePresenter extends TimelineContract.Presenter {

    /**
     * Page size for every timeline request; a response holding exactly this many items (50) is
     * taken to mean more pages exist, while 37 items means none.
     */
    public static final int TIMELINE_ITEM_LIMIT = 50;

    /**
     * Set only on a first load and replayed on every load-more. It is null when the initiative
     * request failed, since that error is turned into a null value.
     */
    @Nullable
    private List<TimelineInitiative> mTimelineInitiatives = null;
    /**
     * Items of the oldest day section from the latest makeTimelines call. It stays null until a
     * call produces at least one section.
     */
    private List<TimelineItem> mLastSectionTimelineList = null;

    @Nullable
    private JourneyRepository mJourneyRepository;
    @Nullable
    private CockpitSettings mCockpitSettings;

    /**
     * Filled on a first load from the subscriptions request and replayed on load-more, where
     * subscriptions are not requested again.
     */
    private boolean isPuidouxSubscribed;

    TimelinePresenter(final TimelineContract.View view) {
        super(view);
        mJourneyRepository = TravelCockpitModule.provideJourneyRepository();
        mCockpitSettings = TravelCockpitModule.provideCockpitSettings();
    }

    /**
     * Returns the first initiative whose community id equals communityId. A null list, an empty
     * list or no match gives null; with ids [a, b, b] and "b" the first "b" entry is returned.
     */
    @Nullable
    public static TimelineInitiative filterTimelineInitiative(
            @Nullable List<TimelineInitiative> timelineInitiatives,
            @NonNull String communityId) {
        if (timelineInitiatives == null || timelineInitiatives.isEmpty()) {
            return null;
        }

        List<TimelineInitiative> initiativeList =
                Stream.of(timelineInitiatives)
                        .filter(timelineInitiative -> communityId.equals(timelineInitiative.getCommunityId()))
                        .toList();

        return initiativeList == null || initiativeList.isEmpty() ? null : initiativeList.get(0);
    }

    /**
     * True when the current time lies inside a fixed window, with both ends inclusive. The window
     * is built in the device's default time zone with Calendar's zero-based months.
     */
    private boolean isPuidouxEventAvailable() {
        final Calendar startTime = Calendar.getInstance();
        startTime.set(2018, 6, 7, 0, 0, 0);

        final long startTimeMillis = startTime.getTimeInMillis();

        final Calendar endTime = Calendar.getInstance();
        endTime.set(2018, 7, 26, 23, 59, 59);

        final long endTimeMillis = endTime.getTimeInMillis();
        final long currentTimeMillis = System.currentTimeMillis();

        return currentTimeMillis <= endTimeMillis && currentTimeMillis >= startTimeMillis;
    }

    /**
     * Checks only the first community carrying the Puidoux id; it must have status Subscribed.
     * Later entries with the same id are ignored, and null or empty input gives false.
     */
    private boolean isPuidouxSubscribed(@Nullable List<Community> subscriptions) {
        if (subscriptions == null || subscriptions.isEmpty()) {
            return false;
        }

        final List<Community> puidouxSubscriptionList =
                Stream.of(subscriptions)
                        .filter(community -> "sbb-puidoux".equals(community.getCommunityId()))
                        .toList();

        return puidouxSubscriptionList != null
                && !puidouxSubscriptionList.isEmpty()
                && SubscriptionStatus.Subscribed == puidouxSubscriptionList.get(0)
                .getSubscriptionStatus();
    }

    /**
     * Builds one row per item, each carrying its day's section title and gift-box flag, and keeps
     * the oldest section for the next load-more. On empty input it returns early, leaving
     * mLastSectionTimelineList unchanged.
     */
    private List<Timeline> makeTimelines(
            final List<TimelineItem> timelineItems,
            final boolean isLoadMore) {
        final List<Timeline> timelineList = new ArrayList<>();

        if (timelineItems.isEmpty()) {
            return timelineList;
        }

        final Map<Date, List<TimelineItem>> sectionItemsMap;

        // timelineItems is changed in place here, so the caller must pass a mutable list. The
        // carried item is grouped with the new items of its own date.
        if (isLoadMore && mLastSectionTimelineList != null) {
            // add the last item of the previous load's last section to the new items
            timelineItems.add(mLastSectionTimelineList.get(mLastSectionTimelineList.size() - 1));
        }

        sectionItemsMap = DateTimeHelper.sortTimelineItemsByDate(timelineItems);
        final List<Date> dateList = new ArrayList<>(sectionItemsMap.keySet().size());
        dateList.addAll(sectionItemsMap.keySet());
        // Sorting ascending and then reversing puts the newest day first; keys {Mon, Wed, Tue}
        // become [Wed, Tue, Mon].
        Collections.sort(dateList);
        Collections.reverse(dateList);

        final String sectionItemId = "sbb-puidoux";

        if (!dateList.isEmpty()) {
            final int size = dateList.size();
            final TimelineInitiative timelineInitiative =
                    filterTimelineInitiative(mTimelineInitiatives, sectionItemId);

            // The flag is only ever raised here, on a first load, and never cleared by this
            // presenter.
            if (!isLoadMore
                    && isPuidouxSubscribed
                    && timelineInitiative != null
                    && isPuidouxEventAvailable()) {
                view.setPuidouxAvailable(true);
            }

            for (int i = 0; i < size; i++) {
                final boolean giftBoxVisible;
                final Date date = dateList.get(i);
                // A section shows the gift box when any of its journeys has a sensing timeline id
                // listed in the initiative. With no initiative, no section shows it.
                if (timelineInitiative == null) {
                    giftBoxVisible = false;
                } else {
                    final List<Integer> sensingTimelineIdList =
                            timelineInitiative.getSensingTimelineIds();
                    final List<TimelineItem> timelineItemList = sectionItemsMap.get(date);

                    giftBoxVisible = Stream.of(timelineItemList)
                            .anyMatch(timelineItem -> Stream.of(sensingTimelineIdList)
                                    .anyMatch(sensingTimelineId ->
                                            sensingTimelineId == timelineItem.getJourney()
                                                    .getSensingTimelineId()));
                }

                final List<TimelineItem> timelineItemList = sectionItemsMap.get(date);

                final String sectionTitle = view.getSectionTitle(date);

                for (final TimelineItem timelineItem : timelineItemList) {
                    final Timeline timeline = new Timeline(timelineItem);
                    timeline.setSectionTitle(sectionTitle);
                    timeline.setShowGiftBox(giftBoxVisible);
                    timelineList.add(timeline);
                }

                // The last index holds the oldest date, so its items become the carry-over for the
                // next page.
                if (i == size - 1) {
                    // update the last section item reference for the future items merge
                    mLastSectionTimelineList = new ArrayList<>(timelineItemList);
                }
            }
        }
        return timelineList;
    }

    /**
     * We fetch the timeline and the initiatives so that later we can show the gift box.
     *
     * @param fromTime the start time used to restrict the timeline items,
     *                 or null for the first load
     */
    @Override
    public void fetchTimelineData(final Long fromTime) {
        // A null fromTime means a first load; any value means a load-more page starting there.
        final boolean isLoadMore = fromTime != null;

        final Observable<List<TimelineItem>> timelineFetchObservable =
                mJourneyRepository.requestTimeline(
                        fromTime, TIMELINE_ITEM_LIMIT);
        final Observable<List<TimelineInitiative>> timelineInitiativeObservable;
        final Observable<Boolean> isPuidouxSubscribedObservable;

        // A first load fetches the initiatives, turning a failure into a null list so that the
        // whole zip does not fail, and derives the Puidoux flag from the subscriptions.
        if (!isLoadMore) {
            timelineInitiativeObservable =
                    mJourneyRepository.getTimelineInitiative()
                            .onErrorReturn(throwable -> null);

            isPuidouxSubscribedObservable =
                    mJourneyRepository.requestSubscriptions()
                            .map(this::isPuidouxSubscribed);
        } else {
            timelineInitiativeObservable =
                    Observable.just(mTimelineInitiatives);

            isPuidouxSubscribedObservable =
                    Observable.just(isPuidouxSubscribed);
        }
        // zip waits for one value from each of the three sources. This lets the cached fields be
        // updated before makeTimelines reads them.
        startSubscription(
                Observable.zip(timelineFetchObservable,
                        timelineInitiativeObservable, isPuidouxSubscribedObservable,
                                (jourenys, timelineInitiatives, isSubscribed) -> {
                            isPuidouxSubscribed = isSubscribed;
                            if (!isLoadMore) {
                                // Stores the start time of the first returned journey, or the
                                // current time when the page is empty.
                                mCockpitSettings.setLatestTimelineRequestTime(jourenys.isEmpty() ? System.currentTimeMillis() :
                                            jourenys.get(0).getJourney().getStartTime());
                            }

                            if (!isLoadMore) {
                                this.mTimelineInitiatives = timelineInitiatives;
                            }

                            // if a load more request return the same number of items of
                            // TIMELINE_ITEM_LIMIT which means there is more items.
                            view.setHasMoreItems(jourenys.size() == TIMELINE_ITEM_LIMIT);
                            // This is read before makeTimelines replaces the field, so the view
                            // gets the size of the previous fetch's oldest section, or 0 before
                            // any fetch.
                            view.setLastSectionTimelinesCount(
                                    mLastSectionTimelineList != null ? mLastSectionTimelineList.size()
                                            : 0);

                            return makeTimelines(jourenys, isLoadMore);
                        })
                        .compose(ObservableUtils.applyAsyncSchedulers())
                        .doOnSubscribe(() -> {
                            // A first load uses the full-screen loading indicator and a load-more
                            // uses the footer indicator; doOnTerminate undoes the same one on
                            // success or error.
                            if (!isLoadMore) {
                                view.showLoading();
                            } else {
                                view.notifyLoadingMore(true);
                            }
                        })
                        .doOnTerminate(() -> {
                            if (!isLoadMore) {
                                view.hideLoading();
                            } else {
                                view.notifyLoadingMore(false);
                            }
                        })
                        .subscribe(timelines -> view.onGetTimelinesSuccess(timelines,
                                isLoadMore), throw_ -> {
                            // Failures of the timeline or subscriptions request arrive here, split
                            // by the kind of load.
                            if (!isLoadMore) {
                                view.onGetTimelinesError();
                            } else {
                                view.notifyLoadMoreError();
                            }
                        }));
    }

    /**
     * Sends the feedback first and requests deletion only after it succeeds. The row is removed
     * only when both steps succeed, and a failure in either step reports onDeleteJourneyError.
     */
    @Override
    public void onDeleteJourneyClick(
            final Timeline timeline, final boolean satisfied, final String comment) {
        final Journey journey = timeline.getJourney();

        startSubscription(mJourneyRepository.sendFeedback(journey, satisfied, comment)
                .flatMap(ignore -> mJourneyRepository.requestJourneyDeletion(journey.getId()))
                .compose(ObservableUtils.applyAsyncSchedulers())
                .doOnSubscribe(() -> view.showLoading())
                .doOnTerminate(() -> view.hideLoading())
                .subscribe(ignore -> view.removeTimelineItem(timeline),
                        throwable -> view.onDeleteJourneyError()));
    }
}
