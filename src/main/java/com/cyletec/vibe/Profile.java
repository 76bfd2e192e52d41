package com.cyletec.vibe;

import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.MobileContact;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.ProfileHighlights;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.model.domain.profile.UserProfile;

import java.io.File;
import java.util.List;

/**
 * User profile, timeline, feedback and community subscriptions.
 */
public interface Profile {

    /**
     * Returns the contacts from the given phone list who use the application.
     */
    void requestContactsUsingApplication(List<String> contactPhones, ApiCallback<List<MobileContact>> callback);

    void requestHighlights(ApiCallback<ProfileHighlights> callback);

    /**
     * Deletes the journey with the given id.
     */
    void requestJourneyDeletion(String id, ApiCallback<Void> callback);

    void requestProfileData(ApiCallback<UserProfile> callback);

    void requestSubscriptions(ApiCallback<List<Community>> callback);

    /**
     * Loads timeline items.
     *
     * @param since    the identifier of the last item you already have, {@code null} for first load
     * @param pageSize a number of requested items
     * @param callback callback that acquires requested timeline items
     */
    void requestTimeline(Long since, int pageSize, ApiCallback<List<TimelineItem>> callback);

    /**
     * Sends user text or score feedback for a concrete journey.
     *
     * @param journey        the journey to send feedback related to
     * @param score          the users score feedback
     * @param text           the users text feedback
     * @param callback       the callback that acquires an individual timeline item representing
     *                       the feedback state
     */
    void sendFeedback(Journey journey, boolean score, String text, ApiCallback<TimelineItem> callback);

    /**
     * Subscribes the user to the community with the given id.
     */
    void subscribe(String id, ApiCallback<Boolean> callback);

    /**
     * Unsubscribes the user from the community with the given id.
     */
    void unsubscribe(String id, ApiCallback<Boolean> callback);

    /**
     * Updates the profile name and image and returns the updated profile.
     */
    void updateProfileData(String name, File image, ApiCallback<UserProfile> callback);
}
