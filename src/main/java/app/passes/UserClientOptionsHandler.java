/*
 * Applies user client options by switching features on in the position monitor. When test
 * locations are requested and no fake provider is set yet, it builds a context for the companion
 * test package and loads its assets through an AssetFeatureLoader. It then hands a
 * FakePositionProvider to the monitor. Failures on that path are logged and leave the monitor
 * unchanged.
 */
package app.passes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.zalririx.sdk.api.domains.UserClientOption;
import com.zalririx.sdk.internal.domains.Log;

import java.util.Set;

import app.auth.AssetFeatureLoader;
import app.auth.GsonProvider;
import position.PositionMonitor;
import logging2.LogSink;
import position.FakePositionProvider;
import timing.TrackingTimer;

/**
 * This class reacts on the user client options:
 * - "sendAllLocations" makes the position monitor send all the measured locations
 * - "useLocationElapsedTime" makes the position monitor use the elapsed time of the locations
 * - "testLocations" replaces the real locations with a FakePositionProvider using the test locations
 */

public class UserClientOptionsHandler implements ClientOptionsListener {
    private static final String LOG_TAG = "e";
    private final LogSink instrumentation;
    private final PositionMonitor locationTracker;
    /**
     * Only passed on to the fake provider; never used directly here.
     */
    private final TrackingTimer locationSettings;
    /**
     * Used both to build the test context and as the fake provider's own context.
     */
    private final Context context;
    private final SharedPreferences preferences;

    public UserClientOptionsHandler(LogSink instrumentation,
                                    PositionMonitor locationTracker,
                                    TrackingTimer locationSettings,
                                    Context context,
                                    SharedPreferences preferences) {
        this.instrumentation = instrumentation;
        this.locationTracker = locationTracker;
        this.locationSettings = locationSettings;
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Returns null only when the test context can't be created. Both this method and
     * createTestContext log the failure, so one miss writes two error entries.
     */
    @Nullable
    private FakePositionProvider createTestPositionProvider() {
        final var testContext = createTestContext();
        if (testContext == null) {
            instrumentation.write(Log.create(Log.Level.error, LOG_TAG, "getFakePositionProvider() instrumentation is null, aborting"));
            return null;
        }
        // The loader reads from the test package's context, while the provider itself gets the app
        // context and preferences.
        return new FakePositionProvider(locationSettings,
                                        instrumentation,
                                        new AssetFeatureLoader(testContext, GsonProvider.createGson()),
                                        context,
                                        preferences);
    }

    /**
     * Create a sample app context, to access test location file.
     *
     * @return a test context able to access the sample app test assets.
     */
    @Nullable
    private Context createTestContext() {
        try {
            final String packageName = context.getApplicationInfo().packageName;
            // Appends .test unless it is already there, so a.b maps to a.b.test and a.b.test stays
            // a.b.test, never a.b.test.test.
            final var testPackageName = packageName.endsWith(".test") ? packageName : packageName + ".test";
            return context.createPackageContext(testPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            instrumentation.write(Log.create(Log.Level.error, LOG_TAG, "Unable to create test context", e));
        }
        return null;
    }

    @Override
    public void onOptionsChanged(Set<UserClientOption> clientOptions) {
        // Because of the isFakePositionProviderSet check, repeat calls with the same options keep
        // the existing fake provider instead of building a new one.
        if (clientOptions.contains(UserClientOption.of("testLocations")) && !locationTracker.isFakePositionProviderSet()) {
            FakePositionProvider fakePositionProvider = createTestPositionProvider();
            if (fakePositionProvider != null) {
                locationTracker.enableFakePositionProvider(fakePositionProvider);
            }
        }
        // Options are only switched on here; a set that lacks an option does not turn that
        // behavior off.
        if (clientOptions.contains(UserClientOption.of("sendAllLocations"))) {
            locationTracker.enableAllLocations();
        }
        if (clientOptions.contains(UserClientOption.of("useLocationElapsedTime"))) {
            locationTracker.enableElapsedRealtime();
        }
    }
}
