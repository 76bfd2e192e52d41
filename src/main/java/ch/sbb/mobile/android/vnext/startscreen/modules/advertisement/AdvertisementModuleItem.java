/*
 * Loads an advertisement for the start screen and hands it to a listener. refreshAd chooses
 * between fetching a new showcase and a plain ad load. Both loads run on the io scheduler and
 * deliver on the main thread to subscriber objects that receive this item. The stored "showcase"
 * preference is removed whenever the process stops. setAdListener passes adView to a listener
 * attached after loading when adLoaded is true.
 */
package ch.sbb.mobile.android.vnext.startscreen.modules.advertisement;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.vnext.startscreen.StartScreenActivity2;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleDefinition;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleItem;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.trello.rxlifecycle.LifecycleProvider;

import rx.android.schedulers.AndroidSchedulers;

public class AdvertisementModuleItem extends ModuleItem {

    public static final ModuleDefinition DEFINITION = new ModuleDefinition("ADVERTISEMENT", true, R.string.label_advertisement);

    public static final String TAG = AdvertisementListener.class.getSimpleName();

    static final AdSize[] AD_SIZES = new AdSize[]{new AdSize(300, 250), new AdSize(320, 160)};

    final AdLoader adLoader;

    AdvertisementListener listener;
    boolean adLoaded = false;
    /**
     * Set true on the process ON_START event and reset by refreshAd, so only the first refresh
     * after returning to the foreground forces a showcase fetch.
     */
    private boolean resumed = false;

    private final SharedPreferences preferences;

    PublisherAdView adView;

    public AdvertisementModuleItem(Context context) {
        super(DEFINITION);
        adLoader = new AdLoader(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        ProcessLifecycleOwner.get().getLifecycle().a(new LifecycleListener());
    }

    /**
     * After removal, the next fetchAd reads null as the last showcase.
     */
    private void clearShowcase() {
        preferences.edit().remove("showcase").apply();
    }

    void clearListener() {
        listener = null;
    }

    /**
     * Example: the app comes back to the foreground, so resumed is true and a non-manual call
     * still takes the showcase branch and resets the flag; the next non-manual call takes the
     * plain load branch.
     */
    public <E> void refreshAd(LifecycleProvider<E> activityLifecycleProvider, boolean isManualRefresh) {
        // a manual refresh or a return to the foreground loads a new showcase right away
        if (isManualRefresh || resumed) {
            // Reset before fetching so later automatic refreshes go back to the plain load path.
            resumed = false;
            fetchAd(activityLifecycleProvider);
        } else {
            adLoader.load().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AdSubscriber(this, activityLifecycleProvider));
        }
    }

    private <E> void fetchAd(LifecycleProvider<E> activityLifecycleProvider) {
        // Cleared first so a listener set while the fetch is running is not handed the previous
        // adView.
        adLoaded = false;

        // The provider must be a StartScreenActivity2, otherwise this cast throws
        // ClassCastException.
        StartScreenActivity2 activity = (StartScreenActivity2) activityLifecycleProvider;
        String lastShowCase = preferences.getString("showcase", null);

        // bindToLifecycle ties the subscription to the activity's lifecycle.
        adLoader.loadShowcase(activityLifecycleProvider, lastShowCase).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activityLifecycleProvider.bindToLifecycle().forSingle())
                .subscribe(new ShowcaseSubscriber(this, activity));
    }

    /**
     * If an ad is already loaded, the new listener gets it at once instead of waiting for the next
     * load.
     */
    void setAdListener(AdvertisementListener listener) {
        this.listener = listener;
        if (adLoaded) {
            listener.onAdLoaded(adView);
        }
    }

    /**
     * Its ON_STOP handler clears the stored showcase and its ON_START handler sets resumed.
     */
    class LifecycleListener implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            clearShowcase();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            resumed = true;
        }
    }
}
