/*
 * Forwards sensing and service-flag requests to VibeSdk. startSensing reports its outcome through
 * a StartSensingHandler built from the stored context. updateServiceFlags issues both flag updates
 * together through RxJava and reports one combined result to an optional callback on the main
 * thread.
 */
package com.cyletec.ui.sbb.data.source;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.ui.sbb.configuration.sensing.StartSensingHandler;
import com.cyletec.ui.sbb.data.VibeRepository;
import com.cyletec.vibe.VibeSdk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VibeSource implements VibeRepository {

    /**
     * Timeout of all subscriptions.
     */
    public static final int SUBSCRIPTION_TIMEOUT_IN_SECONDS = 10;

    static final String TAG = "VibeSource";
    private Context mContext;

    public VibeSource(Context context) {
        mContext = context;
    }

    @Override
    public void startSensing() {
        VibeSdk.getSensing().start(new ApiCallback<Void>() {
            // The handler is created when the callback object is built, before start is called, so
            // it exists whichever branch runs.
            StartSensingHandler mHandler = new StartSensingHandler(mContext);

            @Override
            public void success(Void data) {
                Log.d(TAG, "startSensing success");
                mHandler.turnOff();
            }

            @Override
            public void error(AxonError axonError) {
                // enable only if no sensing activated
                Log.d(TAG, "startSensing error");
                mHandler.turnOn();
            }
        });
    }

    @Override
    public void stopSensing() {
        Log.d(TAG, "stopSensing success");
        VibeSdk.getSensing().stop();
    }

    @SuppressLint("CheckResult")
    @Override
    public void updateServiceFlags(boolean eanbled, final ApiCallback<Object> callback) {
        // Each source wraps one SDK flag update, emits true on success and then completes; both
        // receive the same enabled value.
        List<Observable<Boolean>> observableList = Arrays.asList(
                Observable.create(emitter -> VibeSdk.getAuth().updateCollectLocationsFlag(eanbled, new ApiCallback<Void>() {
                    @Override
                    public void success(Void aVoid) {
                        Log.d(TAG, "locationTracking success");
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void error(AxonError axonError) {
                        emitter.onError(axonError);
                    }
                })),
                Observable.create(emitter -> VibeSdk.getAuth().updateContextProcessingFlag(eanbled, new ApiCallback<Void>() {
                    @Override
                    public void success(Void aVoid) {
                        Log.d(TAG, "contextProcessing success");
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void error(AxonError axonError) {
                        emitter.onError(axonError);
                    }
                }))
        );
        // merge subscribes to both sources at once and completes only after both have completed,
        // so success is reported once. The first error from either source, or a TimeoutException
        // after 10 seconds, ends the whole chain. subscribeOn makes the SDK calls from an io
        // thread, while the callback runs on the main thread.
        Observable.merge(observableList)
                .timeout(SUBSCRIPTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // A null callback is allowed; the updates still run, and a failure is then
                    // only logged.
                    if (callback != null) {
                        callback.success(null);
                    }
                }).subscribe(value -> {
            // Do nothing
        }, throwable -> {
            Log.e(TAG, "Update flag error!");
            if (callback != null) {
                // An AxonError from the SDK is passed on unchanged; any other throwable, such as a
                // timeout, is wrapped with its message and kept as the cause.
                callback.error(throwable instanceof AxonError
                        ? (AxonError) throwable
                        : new AxonError(throwable.getMessage(), throwable));
            }
        });
    }
}
