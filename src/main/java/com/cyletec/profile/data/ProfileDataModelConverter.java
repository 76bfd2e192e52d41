/*
 * Maps server-side profile objects to their domain counterparts, with one overloaded transform per
 * type. The network provider calls these inside its Rx chains, so an exception thrown here reaches
 * the subscriber as an error of the returned Single. Timeline conversion delegates to the
 * timeline-item overload, which in turn uses the private feedback overload. Only the feedback and
 * timeline-item overloads check for null input; the rest dereference their argument directly.
 */
package com.cyletec.profile.data;

import com.cyletec.model.domain.MobileContact;
import com.cyletec.model.domain.ModeOfTransport;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.Feedback;
import com.cyletec.model.domain.profile.ProfileHighlights;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.profile.Timeline;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.model.domain.profile.UserProfile;
import com.cyletec.profile.api.data.FrequentJourney;
import com.cyletec.profile.api.data.FrequentStation;
import com.cyletec.profile.api.data.Profile;
import com.cyletec.profile.api.data.ProfileStatistic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Convert Data objects from DataSource To Model presentation; */
public class ProfileDataModelConverter {

    /**
     * Null in gives null out, so an item without feedback keeps a null feedback.
     */
    private Feedback transform(com.cyletec.profile.api.data.Feedback data) {
        if (data == null) {
            return null;
        }
        return new Feedback(data.correct, data.details);
    }

    /**
     * Copies all five fields, including mobileHash; the argument must be non-null.
     */
    public MobileContact transform(
            com.cyletec.profile.api.data.MobileContact mobileContact) {
        return new MobileContact(
                mobileContact.mobileHash,
                mobileContact.mobileNumber,
                mobileContact.name,
                mobileContact.vid,
                mobileContact.imageURL);
    }

    /**
     * The status string is parsed through SubscriptionStatus.fromString; activeFrom and activeTo
     * pass through as boxed values and may be null.
     */
    public Community transform(com.cyletec.profile.api.data.Community community) {
        return new Community(
                community.communityId,
                community.activeFrom,
                community.activeTo,
                community.name,
                community.description,
                community.terms,
                SubscriptionStatus.fromString(community.subscriptionStatus));
    }

    public ProfileHighlights transform(com.cyletec.profile.api.data.ProfileHighlights highlights) {

        // Starts from three empty lists and fills them below. frequentCategoryVenues and newVenues
        // from the input are not copied.
        ProfileHighlights newHighlights =
                new ProfileHighlights(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

        // Flattens the map: each statistic becomes one entry tagged with its map key. For example,
        // {allTime: [a, b], last24Hours: [c]} yields three statistics. stats must be non-null.
        for (Map.Entry<String, List<ProfileStatistic>> entry : highlights.stats.entrySet()) {
            for (ProfileStatistic stat : entry.getValue()) {
                com.cyletec.model.domain.profile.ProfileStatistic statistic =
                        new com.cyletec.model.domain.profile.ProfileStatistic(
                                entry.getKey(), stat.name, stat.value);
                newHighlights.getStats().add(statistic);
            }
        }
        // Copies only part of each journey and parses transportType through
        // ModeOfTransport.fromString. frequentJourneys and frequentStations must also be non-null.
        for (FrequentJourney journey : highlights.frequentJourneys) {
            newHighlights
                    .getFrequentJourneys()
                    .add(
                            new com.cyletec.model.domain.profile.FrequentJourney(
                                    journey.sourceId,
                                    journey.departureTime,
                                    journey.departureTimestamp,
                                    journey.departureTimezone,
                                    journey.startStation,
                                    journey.endStation,
                                    journey.provider,
                                    ModeOfTransport.fromString(journey.transportType)));
        }

        for (FrequentStation station : highlights.frequentStations) {
            newHighlights
                    .getFrequentStations()
                    .add(
                            new com.cyletec.model.domain.profile.FrequentStation(
                                    station.stationId, station.stationName, station.stationURL));
        }
        return newHighlights;
    }

    public Timeline transform(com.cyletec.profile.api.data.Timeline timeline) {
        List<TimelineItem> timelineItems = new ArrayList<>();
        // Keeps item order; a null item becomes a null entry rather than being dropped.
        for (com.cyletec.profile.api.data.TimelineItem item : timeline.timelineItems) {
            timelineItems.add(transform(item));
        }
        return new Timeline(timelineItems);
    }

    public TimelineItem transform(com.cyletec.profile.api.data.TimelineItem timelineItem) {
        if (timelineItem == null) {
            return null;
        }
        TimelineItem.ItemType type;
        // Maps the API enum to the domain enum; UNKNOWN falls to the default branch. A null type
        // makes the switch throw NullPointerException.
        switch (timelineItem.getType()) {
            case JOURNEY:
                type = TimelineItem.ItemType.Journey;
                break;
            case VISIT:
                type = TimelineItem.ItemType.Visit;
                break;
            default:
                type = TimelineItem.ItemType.Unknown;
        }
        // Visit and journey pass through unchanged; the domain item receives type.getType() and
        // the converted feedback.
        return new TimelineItem(
                timelineItem.getVisit(),
                timelineItem.getJourney(),
                type.getType(),
                transform(timelineItem.getFeedback()));
    }

    /**
     * Passes the profile's home and work lists to UserProfile directly, along with the other
     * scalar fields.
     */
    public UserProfile transform(Profile data) {
        return new UserProfile(
                data.imageURL, data.name, data.home, data.work, data.vid, data.createdDate);
    }
}
