/*
 * Tracks whether the app process is in the foreground and publishes it as a boolean stream. setup
 * registers an inner observer with the process-wide lifecycle, and its ON_START and ON_STOP
 * callbacks push true and false into a shared BehaviorSubject. teardown unregisters that observer
 * and forces the value back to false. Subscribers get the latest value as soon as they subscribe,
 * starting with false.
 */
package com.cyletec.sensing.applifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;

import com.cyletec.sensing.Controller;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

public class AppLifecycleController implements Controller {
    private static final String TAG = "AppLifecycleController";
    private final BehaviorSubject<Boolean> appInForegroundSubject = BehaviorSubject.createDefault(false);
    private AppLifecycleObserver observer;

    public Observable<Boolean> getAppInForegroundObservable() {
        // hide() returns a read-only Observable, so callers cannot push values into the subject.
        return appInForegroundSubject.hide();
    }

    public boolean isAppInForeground() {
        // This is not null, because the subject starts with a default value and this class never
        // completes it.
        return appInForegroundSubject.getValue();
    }

    @Override
    public boolean isEnabled() {
        return observer != null;
    }

    @Override
    public void setup(Context context) {
        if (observer == null) {
            observer = new AppLifecycleController.AppLifecycleObserver();
            ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
        }
    }

    @Override
    public void teardown() {
        if (observer != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(observer);
            observer = null;
        }

        appInForegroundSubject.onNext(false);
    }

    private class AppLifecycleObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onEnterBackground() {
            appInForegroundSubject.onNext(false);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onEnterForeground() {
            appInForegroundSubject.onNext(true);
        }
    }
}
