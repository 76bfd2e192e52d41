/*
 * Provider that builds an IdleReasonListener. Each get call fetches the context once, and the
 * returned lambda turns every reason set into a local broadcast. The reasons go into the extra as
 * their enum names, in EnumSet iteration order, which is declaration order.
 */
package motion;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import java.util.ArrayList;

import javax.inject.Provider;

import tracking2.TrackingIdleNotifier;

/**
 * Supplies the listener that announces tracking-idle reasons: each call sends the SDK's
 * TRACKING_IDLE local broadcast (the app's TrackingIdleReceiver listens for it) with the reason names.
 */
public final class IdleReasonListenerFactory implements Provider<IdleReasonListener> {
    private final Provider<Context> contextProvider;

    public IdleReasonListenerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Static factory that does the same as the constructor.
     */
    public static IdleReasonListenerFactory create(Provider<Context> contextProvider) {
        return new IdleReasonListenerFactory(contextProvider);
    }

    @Override
    public IdleReasonListener get() {
        // Fetched once when the listener is built, not on each callback, so every broadcast from
        // this listener uses that one context.
        final Context context = contextProvider.get();
        return reasons -> {
            // An empty reason set still sends a broadcast, carrying an empty list.
            ArrayList<String> names = new ArrayList<>();
            for (JourneyTracking.TrackingIdleReason reason : reasons) {
                names.add(reason.name());
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(JourneyTracking.TRACKING_IDLE)
                    .putStringArrayListExtra(TrackingIdleNotifier.EXTRA_REASONS, names));
        };
    }
}
