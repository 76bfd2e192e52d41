/*
 * Runs a Single on the RxJava io scheduler and delivers its result to an ApiCallback on the
 * Android main thread. Errors are logged, then turned into an AxonError; when the device is
 * offline a network hint is added. ClientFatalException is rethrown instead of being passed on.
 */
package com.cyletec.auth.api.api;

import android.util.Log;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.ClientFatalException;
import com.cyletec.auth.dagger.AuthModule;

import io.reactivex.SingleObserver;
import io.reactivex.Single;

public class ApiCallbackAdapter {
    private static final String TAG = ApiCallbackAdapter.class.getSimpleName();

    public static <T> void call(Single<T> observable, ApiCallback<T> callback) {
        // A null Single is only logged, and the callback is never invoked.
        if (observable == null) {
            Log.e(TAG, "API call can not be null");
            return;
        }

        observable
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<T>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                }

                @Override
                public void onSuccess(T t) {
                    if (callback != null) {
                        callback.success(t);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "Api call error", e);
                    if (callback != null) {
                        // Fatal client errors are rethrown inside a RuntimeException rather than
                        // passed to the callback, and this happens only when a callback exists.
                        if (e instanceof ClientFatalException) {
                            throw new RuntimeException(e);
                        }
                        // Connectivity is checked when the error arrives. When offline, the
                        // original error becomes the cause of a Throwable saying the network could
                        // not be reached.
                        if (AuthModule.provideConnectivity().isConnected()) {
                            AxonError usError = e instanceof AxonError
                                ?
                                (AxonError) e
                                :
                                new AxonError(e.getLocalizedMessage(), e);
                            callback.error(usError);
                        } else {
                            callback.error(new AxonError(e.getLocalizedMessage(), new Throwable("Network could not be reached, check your connection", e)));
                        }
                    }
                }
            });
    }

}
