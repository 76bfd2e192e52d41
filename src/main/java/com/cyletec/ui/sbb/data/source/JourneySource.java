package com.cyletec.ui.sbb.data.source;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.model.domain.profile.TimelineItem;
import com.cyletec.model.domain.sidekick.TimelineInitiative;
import com.cyletec.model.domain.sidekick.Voucher;
import com.cyletec.ui.common.utility.ObservableUtils;
import com.cyletec.ui.sbb.DeleteBookmarkResponseListener;
import com.cyletec.ui.sbb.data.JourneyRepository;
import com.cyletec.ui.sbb.data.api.BookmarkApi;
import com.cyletec.ui.sbb.data.api.request.DeleteTransitBookmarkRequest;
import com.cyletec.ui.sbb.data.constants.Constants;
import com.cyletec.vibe.VibeSdk;
import com.google.gson.Gson;

import com.annimon.stream.function.Function;
import com.annimon.stream.Stream;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import rx.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implemented class that calls the journey calls of the VibeSdk.
 */
public class JourneySource implements JourneyRepository {

    private static final String TAG = "JourneySource";
    private static final String VOUCHER_LABEL = "voucher";
    private static final String TIMELINE_INITIATIVE_LABEL = "timeline_initiative";
    private static final String SOURCE_NAME = "sbb";
    private Context mContext;

    /**
     * Constructor.
     *
     * @param context gathering context.
     */
    public JourneySource(Context context) {
        this.mContext = context;
    }

    /**
     * Delete a transit bookmark.
     *
     * @param intentId a string of intent id.
     * @param listener listener that interacts with deleteTransitBookmark method.
     */
    @SuppressLint("CheckResult")
    @Override
    public void deleteTransitBookmark(final String intentId, final DeleteBookmarkResponseListener listener) {
        // The request runs on the b_2.b() scheduler and the listener is called on the
        // f.a.a.b.b_2.a() scheduler; the result of the subscription is not kept.
        deleteTransitBookmark(intentId).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    Log.d(TAG, "deleteTransitBookmark success :" + String.valueOf(success));
                    listener.success();
                }, throwable -> {
                    Log.d(TAG, "deleteTransitBookmark error: " + throwable.getMessage());
                    listener.apiUpdateFailed(throwable.getMessage());
                });
    }

    /**
     * Fetch a references to the timeline initiatives.
     *
     * @return a list of timelineInitiatives.
     */
    @Override
    public Observable<List<TimelineInitiative>> getTimelineInitiative() {
        // Each call to the SDK happens only on subscription, and success emits the list once
        // before completing, so subscribers get exactly one value or one error.
        return Observable.create(emitter ->
                VibeSdk.getSidekick().getTimelineInitiatives(TIMELINE_INITIATIVE_LABEL, new ApiCallback<List<TimelineInitiative>>() {
                    @Override
                    public void success(List<TimelineInitiative> data) {
                        emitter.onNext(data);
                        emitter.onCompleted();
                    }

                    @Override
                    public void error(AxonError axonError) {
                        emitter.onError(axonError);
                    }
                }));
    }

    /**
     * Gather the vouchers from X-Axon.
     *
     * @param callback receives the list of vouchers or the error.
     */
    @Override
    public void getVouchers(final ApiCallback<List<com.cyletec.ui.sbb.data.model.Voucher>> callback) {
        // The mapping to UI vouchers runs before the timeout and the schedulers are applied; the 10
        // second limit covers the whole chain, and a timeout is reported as an AxonError on the
        // main thread, like the result.
        getVouchers()
                .map(vouchers -> Stream.of(vouchers)
                        .map((Function<Voucher, com.cyletec.ui.sbb.data.model.Voucher>) voucher -> com.cyletec.ui.sbb.data.model.Voucher.getDefaultVoucher(mContext, voucher))
                        .toList())
                .timeout(Constants.DEFAULT_SUBSCRIPTION_TIMEOUT_IN_SECOND, TimeUnit.SECONDS)
                .compose(ObservableUtils.applyAsyncSchedulers())
                .subscribe(callback::success,
                        throwable -> callback.error(new AxonError(throwable.getMessage(), throwable)));
    }

    /**
     * Request a journey deletion from X-Axon.
     *
     * @param journeyId corresponds with journey.
     * @return an observable that emits once the deletion succeeded, or an AxonError.
     */
    @Override
    public Observable<Object> requestJourneyDeletion(final String journeyId) {
        return Observable.create(emitter ->
                VibeSdk.getProfile().requestJourneyDeletion(journeyId, new ApiCallback<Void>() {
                    @Override
                    public void success(Void data) {
                        // The SDK gives no data here, so the emitted null serves only as a signal
                        // that the deletion happened.
                        emitter.onNext(null);
                        emitter.onCompleted();
                    }

                    @Override
                    public void error(AxonError axonError) {
                        emitter.onError(axonError);
                    }
                }));
    }

    /**
     * Request subscriptions from X-Axon.
     *
     * @return list of Community.
     */
    @Override
    public Observable<List<Community>> requestSubscriptions() {
        return Observable.create(emitter ->
                VibeSdk.getProfile().requestSubscriptions(new ApiCallback<List<Community>>() {
                    @Override
                    public void success(List<Community> data) {
                        emitter.onNext(data);
                        emitter.onCompleted();
                    }

                    @Override
                    public void error(AxonError axonError) {
                        emitter.onError(axonError);
                    }
                }));
    }

    /**
     * Request timeline from X-Axon. It means that when calling the service, timeline items will be returned.
     *
     * @param from  timestamp that the SDK will request for timeline items.
     * @param limit number of results to request.
     * @return a list of timelineItems.
     */
    @Override
    public Observable<List<TimelineItem>> requestTimeline(final Long from, final int limit) {
        return Observable.create(emitter ->
                VibeSdk.getProfile().requestTimeline(from, limit, new ApiCallback<List<TimelineItem>>() {
                    @Override
                    public void success(List<TimelineItem> timelineItems) {
                        emitter.onNext(timelineItems);
                        emitter.onCompleted();
                    }

                    @Override
                    public void error(AxonError axonError) {
                        emitter.onError(axonError);
                    }
                }));
    }

    /**
     * Send the feedback to X-Axon.
     *
     * @param journey corresponds with the journey about which the user sends feedback.
     * @param isLiked boolean that indicates if the user likes the journey.
     * @param comment corresponds with the user feedback about the journey.
     * @return a timelineItem.
     */
    @Override
    public Observable<TimelineItem> sendFeedback(final Journey journey, final boolean isLiked, final String comment) {
        return Observable.create(emitter ->
                VibeSdk.getProfile().sendFeedback(journey, isLiked, comment, new ApiCallback<TimelineItem>() {
                    @Override
                    public void success(TimelineItem timelineItem) {
                        emitter.onNext(timelineItem);
                        emitter.onCompleted();
                    }

                    @Override
                    public void error(AxonError axonError) {
                        emitter.onError(axonError);
                    }
                }));
    }

    /***** private methods region *****/

    @SuppressLint("CheckResult")
    private Single<Boolean> deleteTransitBookmark(final String intentId) {
        // A new Retrofit client is built on every call; it uses the authenticated OkHttp client so
        // the request carries the user's credentials.
        return getBookmarkApi()
                .deleteTransitBookmark(new DeleteTransitBookmarkRequest(intentId, SOURCE_NAME))
                .timeout(Constants.DEFAULT_SUBSCRIPTION_TIMEOUT_IN_SECOND, TimeUnit.SECONDS)
                .flatMap(response -> {
                    final Response bodyResponse = response.body();
                    // A 404 is counted as success, so deleting a bookmark that is already gone
                    // does not report a failure.
                    if (response.code() != 200 && response.code() != 404) {
                        // "Unknown" is used when the error body is missing or has no error text.
                        String errorMessage = "Unknown";
                        if (bodyResponse != null && bodyResponse.getError() != null) {
                            errorMessage = bodyResponse.getError();
                        }
                        throw new AxonError(errorMessage, new Throwable(errorMessage));
                    }
                    // On any accepted status the result is rebuilt as a successful Response, so
                    // the final value is always true; failures arrive only as errors.
                    return Single.just(new Response(true, null));
                })
                .flatMap(responseBoolean -> Single.just(responseBoolean.isSuccess()));
    }


    private Observable<List<Voucher>> getVouchers() {
        return Observable.create(subscriber -> VibeSdk.getSidekick().getVouchers(VOUCHER_LABEL, new ApiCallback<List<Voucher>>() {
            @Override
            public void success(List<Voucher> vouchers) {
                subscriber.onNext(vouchers);
                subscriber.onCompleted();
            }

            @Override
            public void error(AxonError axonError) {
                subscriber.onError(axonError);
            }
        }));
    }

    private BookmarkApi getBookmarkApi() {
        return new Retrofit.Builder()
                .baseUrl("http://bookmark_url_base")
                .client(AuthModule.provideAuthenticatedOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(BookmarkApi.class);
    }
}
