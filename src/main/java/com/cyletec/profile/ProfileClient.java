/*
 * Implements the Profile operations as asynchronous requests that each end in one ApiCallback.
 * Contact matching, profile reads and profile updates go through ProfileApi, where the response is
 * checked with isSuccess and converted to domain objects. Highlights, subscriptions, the timeline,
 * journey deletion, feedback and subscription changes go through ProfileDataProvider.
 * ApiCallbackAdapter.call starts every request, and errors from it reach the caller unchanged.
 */
package com.cyletec.profile;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.auth.api.api.ApiCallbackAdapter;
import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.MobileContact;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.ProfileHighlights;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.profile.Timeline;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.model.domain.profile.UserProfile;
import com.cyletec.profile.api.ProfileApi;
import com.cyletec.profile.api.data.MobileContactsResponse;
import com.cyletec.profile.api.data.ProfileResponse;
import com.cyletec.profile.api.data.ProfileUpdateResponse;
import com.cyletec.profile.data.ProfileDataModelConverter;
import com.cyletec.profile.data.ProfileDataProvider;
import com.cyletec.vibe.Profile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProfileClient implements Profile {

    private final ProfileDataModelConverter dataModelConverter;
    private final ProfileApi profileApi;
    private final ProfileDataProvider dataProvider;
    /**
     * Reported instead of a result when a response arrives but is marked unsuccessful (or, for
     * profile reads, is null), or when a deletion answers false. The same instance goes to every
     * such caller.
     */
    private final AxonError defaultNetworkError;

    public ProfileClient(final ProfileDataModelConverter dataModelConverter,
                         final ProfileApi profileApi,
                         final ProfileDataProvider dataProvider,
                         final AxonError defaultNetworkError) {
        this.dataModelConverter = dataModelConverter;
        this.profileApi = profileApi;
        this.dataProvider = dataProvider;
        this.defaultNetworkError = defaultNetworkError;
    }

    @Override
    public void requestContactsUsingApplication(final List<String> mobileNumbers, final ApiCallback<List<MobileContact>> callback) {
        // The raw numbers are passed on as given, because ProfileApi formats and encrypts them
        // before sending. Each contact in response.data.contacts is converted one by one, so the
        // result keeps the server's order and size: three matched contacts give a list of three.
        ApiCallbackAdapter.call(profileApi.requestMatchedContacts(mobileNumbers), new ApiCallback<MobileContactsResponse>() {
            @Override
            public void success(final MobileContactsResponse response) {
                if (response.isSuccess()) {
                    final List<MobileContact> mobileContacts = new ArrayList<>();
                    for (final com.cyletec.profile.api.data.MobileContact contact : response.data.contacts) {
                        mobileContacts.add(dataModelConverter.transform(contact));
                    }
                    callback.success(mobileContacts);
                } else {
                    callback.error(defaultNetworkError);
                }
            }

            @Override
            public void error(final AxonError error) {
                callback.error(error);
            }
        });
    }

    @Override
    public void requestHighlights(final ApiCallback<ProfileHighlights> callback) {
        // The provider already yields ProfileHighlights, so the caller's callback is passed
        // straight through with no mapping.
        ApiCallbackAdapter.call(dataProvider.requestHighlights(), callback);
    }

    @Override
    public void requestJourneyDeletion(final String journeyId, final ApiCallback<Void> callback) {
        // The provider reports the outcome as a Boolean. True becomes success(null), since the
        // caller's type is Void. False becomes defaultNetworkError rather than an error from the
        // request itself.
        ApiCallbackAdapter.call(dataProvider.requestJourneyDeletion(journeyId), new ApiCallback<Boolean>() {
            @Override
            public void success(final Boolean success) {
                if (success) {
                    callback.success(null);
                } else {
                    callback.error(defaultNetworkError);
                }
            }

            @Override
            public void error(final AxonError error) {
                callback.error(error);
            }
        });
    }

    @Override
    public void requestProfileData(final ApiCallback<UserProfile> callback) {
        ApiCallbackAdapter.call(profileApi.requestProfileData(), new ApiCallback<ProfileResponse>() {
            @Override
            public void success(final ProfileResponse response) {
                // A null response and one whose isSuccess is false both fall through to the shared
                // error. Only a successful response returns early with the converted profile.
                if (response != null) {
                    if (response.isSuccess()) {
                        callback.success(dataModelConverter.transform(response.data));
                        return;
                    }
                }
                callback.error(defaultNetworkError);
            }

            @Override
            public void error(final AxonError error) {
                callback.error(error);
            }
        });
    }

    @Override
    public void requestSubscriptions(final ApiCallback<List<Community>> callback) {
        ApiCallbackAdapter.call(dataProvider.requestSubscriptions(), callback);
    }

    @Override
    public void requestTimeline(final Long beforeTimestamp, final int limit, final ApiCallback<List<TimelineItem>> callback) {
        // beforeTimestamp may be null and is passed on as given. The Timeline wrapper is dropped,
        // and only its item list reaches the caller.
        ApiCallbackAdapter.call(dataProvider.requestTimeline(beforeTimestamp, limit), new ApiCallback<Timeline>() {
            @Override
            public void success(final Timeline timeline) {
                callback.success(timeline.getItems());
            }

            @Override
            public void error(final AxonError error) {
                callback.error(error);
            }
        });
    }

    @Override
    public void sendFeedback(final Journey item,
                             final boolean correct,
                             final String details,
                             final ApiCallback<TimelineItem> callback) {
        // Feedback is always filed under the Journey item type and keyed by the journey's id. The
        // provider's TimelineItem result is passed on as is.
        ApiCallbackAdapter.call(
                dataProvider.sendTimelineItemFeedback(item.getId(), TimelineItem.ItemType.Journey, correct, details),
                callback
        );
    }

    @Override
    public void subscribe(final String communityId, final ApiCallback<Boolean> callback) {
        // subscribe and unsubscribe differ only in the status they request. The Boolean outcome
        // goes to the caller unchecked, so false arrives as a success value.
        ApiCallbackAdapter.call(
                dataProvider.requestSubscriptionChange(communityId, SubscriptionStatus.Subscribed),
                callback
        );
    }

    @Override
    public void unsubscribe(final String communityId, final ApiCallback<Boolean> callback) {
        ApiCallbackAdapter.call(
                dataProvider.requestSubscriptionChange(communityId, SubscriptionStatus.NotSubscribed),
                callback
        );
    }

    @Override
    public void updateProfileData(final String name, final File image, final ApiCallback<UserProfile> callback) {
        // image may be null, in which case ProfileApi sends the name alone. A successful response
        // carries the updated profile, which is converted before it is delivered.
        ApiCallbackAdapter.call(profileApi.updateProfileData(name, image), new ApiCallback<ProfileUpdateResponse>() {
            @Override
            public void success(final ProfileUpdateResponse response) {
                if (response.isSuccess()) {
                    final UserProfile userProfile = dataModelConverter.transform(response.data);
                    callback.success(userProfile);
                } else {
                    callback.error(defaultNetworkError);
                }
            }

            @Override
            public void error(final AxonError error) {
                callback.error(error);
            }
        });
    }
}
