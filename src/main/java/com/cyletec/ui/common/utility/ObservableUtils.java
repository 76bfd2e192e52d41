/*
 * Supplies an RxJava 1 transformer that subscribes on the io scheduler and delivers results on the
 * Android main thread.
 */
package com.cyletec.ui.common.utility;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

public class ObservableUtils {
    public static <T> Observable.Transformer<T, T> applyAsyncSchedulers() {
        // Apply it with compose() so the upstream work runs off the main thread while subscribers
        // are called on it.
        return upstream -> upstream.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
