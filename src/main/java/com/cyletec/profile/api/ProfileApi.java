/*
 * Builds each profile network request on the Retrofit interface and turns the wrapped Response
 * into its body. Every call pipes the Single<Response<T>> through
 * ResponseEvaluator.newInstance().addDefaultChecks(), and the result is either the body or an
 * error. Request bodies are assembled here from the arguments: contact numbers are formatted and
 * encrypted, subscription and feedback bodies are filled in, and profile updates become multipart
 * parts. Only profile reads recover from an error, and only from a missing profile, using the VID
 * held by AuthenticationStore.
 */
package com.cyletec.profile.api;

import com.cyletec.auth.RequestError;
import com.cyletec.auth.api.ResponseEvaluator;
import com.cyletec.auth.persistence.AuthenticationStore;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.profile.api.data.CommunityResponse;
import com.cyletec.profile.api.data.FindContactsBody;
import com.cyletec.profile.api.data.HighlightsResponse;
import com.cyletec.profile.api.data.MobileContactsResponse;
import com.cyletec.profile.api.data.Profile;
import com.cyletec.profile.api.data.ProfileResponse;
import com.cyletec.profile.api.data.ProfileUpdateResponse;
import com.cyletec.profile.api.data.SubscriptionChangeBody;
import com.cyletec.profile.api.data.SuccessResponse;
import com.cyletec.profile.api.data.TimelineItemFeedbackBody;
import com.cyletec.profile.api.data.TimelineItemResponse;
import com.cyletec.profile.api.data.TimelineResponse;
import com.cyletec.profile.data.ProfileDataNetworkContract;
import com.cyletec.profile.sdk.EncryptionHelper;
import com.cyletec.profile.sdk.MobileNumberHelper;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProfileApi implements ProfileDataNetworkContract {

    private final ProfileApiInterface profileApiInterface;
    /**
     * Read only when a profile request fails with status 404, to fill in the empty profile's vid.
     */
    private final AuthenticationStore authenticationStore;

    public ProfileApi(final ProfileApiInterface profileApiInterface, final AuthenticationStore authenticationStore) {
        this.profileApiInterface = profileApiInterface;
        this.authenticationStore = authenticationStore;
    }

    @Override
    public Single<HighlightsResponse> requestHighlights(final String vid) {
        return profileApiInterface.requestHighlights(vid).flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    @Override
    public Single<SuccessResponse> requestJourneyDeletion(final String journeyId) {
        return profileApiInterface.requestJourneyDeletion(journeyId).flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    @Override
    public Single<MobileContactsResponse> requestMatchedContacts(final List<String> mobileNumbers) {
        // Numbers are normalised before encryption, and only the keys of the resulting map go into
        // the body. HashMap keeps no iteration order, so the order of the sent list need not match
        // the order of mobileNumbers.
        final HashMap<String, String> encryptedNumbers = EncryptionHelper.encryptMobileNumbers(MobileNumberHelper.formatNumbers(mobileNumbers));
        final List<String> keys = new ArrayList<>(encryptedNumbers.keySet());
        final FindContactsBody findContactsBody = new FindContactsBody(keys);
        return profileApiInterface.requestMatchedContacts(findContactsBody)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    @Override
    public Single<ProfileResponse> requestProfileData() {
        return profileApiInterface.requestProfile()
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks())
                .onErrorResumeNext(throwable -> {
                    // Only a RequestError whose status code is 404 is recovered. Other status
                    // codes and other exception types are re-emitted unchanged through
                    // Single.error.
                    if (throwable instanceof RequestError && ((RequestError) throwable).getStatusCode() == 404) {
                        // no profile yet: answer with an empty one that carries the stored VID
                        final ProfileResponse emptyProfileResponse = new ProfileResponse();
                        emptyProfileResponse.data = new Profile();
                        emptyProfileResponse.data.vid = authenticationStore.getVid();
                        return Single.just(emptyProfileResponse);
                    }
                    else return Single.error(throwable);
                });
    }

    @Override
    public Single<SuccessResponse> requestSubscriptionChange(final String communityId,
                                                        final SubscriptionStatus newSubscriptionStatus) {
        // The body is an anonymous subclass of SubscriptionChangeBody. Its initializer block sets
        // subscriptionStatus to the enum's getStringValue() form, so the request carries the
        // string form of the status.
        return profileApiInterface.requestSubscriptionChange(communityId, new SubscriptionChangeBody() {{
                    subscriptionStatus = newSubscriptionStatus.getStringValue();
                }})
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    @Override
    public Single<CommunityResponse> requestSubscriptions() {
        return profileApiInterface.getSubscriptions().flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    @Override
    public Single<TimelineResponse> requestTimeline(final Long beforeTimestamp, final int limit) {
        return profileApiInterface.requestTimeline(beforeTimestamp, limit)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    @Override
    public Single<TimelineItemResponse> sendTimelineItemFeedback(final String timelineItemId,
                                                            final TimelineItem.ItemType type,
                                                            final boolean correct,
                                                            final String details) {
        final TimelineItemFeedbackBody data = new TimelineItemFeedbackBody();
        data.correct = correct;
        data.details = details;
        // The item type travels as a path segment taken from type.getType(). The correct flag and
        // details travel in the body.
        return profileApiInterface.sendTimelineItemFeedback(type.getType(), timelineItemId, data)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }

    @Override
    public Single<ProfileUpdateResponse> updateProfileData(final String name, final File image) {
        // The name is always sent as a text/plain part. When an image is given, it is sent as
        // application/octet-stream bytes. Otherwise the part is null, and Retrofit leaves a null
        // part out of the multipart request.
        final RequestBody namePart = RequestBody.create(MediaType.parse("text/plain"), name);
        final RequestBody imagePart = image != null
                ? RequestBody.create(MediaType.parse("application/octet-stream"), image)
                : null;
        return profileApiInterface.updateProfileData(namePart, imagePart)
                .flatMap(ResponseEvaluator.newInstance().addDefaultChecks());
    }
}
