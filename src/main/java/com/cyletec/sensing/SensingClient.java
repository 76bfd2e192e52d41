package com.cyletec.sensing;

import android.content.Context;

import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.sensing.config.SensingConfiguration;
import com.cyletec.sensing.config.SensingRegion;
import com.cyletec.sensing.config.SensingState;
import com.cyletec.sensing.persistence.SensingPreferences;
import com.cyletec.vibe.Sensing;

/**
 * Sensing facade; the state read from preferences decides what is allowed.
 */
public class SensingClient implements Sensing {

    private final SensingController sensingController;
    private final SensingPreferences sensingPreferences;

    public SensingClient(final SensingController sensingController,
		final SensingPreferences sensingPreferences) {
        this.sensingController = sensingController;
        this.sensingPreferences = sensingPreferences;
    }

    /**
     * Checking in needs sensing to be started, whether it is paused or active.
     */
    @Override
    public void checkIn() {
        if (SensingState.STOPPED == getSensingState()) {
            throw new IllegalStateException("Cannot check-in before starting sensing");
        }
        sensingController.checkIn();
    }

    public SensingConfiguration getConfiguration() {
        return sensingPreferences.getSensingConfiguration();
    }

    public SensingState getSensingState() {
        return sensingPreferences.getSensingState();
    }

    /**
     * A paused state still counts as sensing.
     */
    @Override
    public boolean isSensing() {
        return SensingState.STOPPED != getSensingState();
    }

    /**
     * Starts up the Sensing SDK and requests the remote sensing configuration from the sensing
     * service.
     *
     * @param context is used to access framework services and classes.
     */
    public void start(final Context context, final ApiCallback<Void> initCallback) {
        sensingController.setupRemoteSensingConfiguration(context, initCallback);
    }

    /**
     * Starts up the Sensing SDK and setups it with given sensing config.
     *
     * @param context is used to access framework services and classes.
     * @param sensingConfiguration The configuration for sensing, which contains the data sources
     * which can be collected
     * @param sensingRegion The region where sensing data will be collected.
     */
    public void start(final Context context, final SensingConfiguration sensingConfiguration, final SensingRegion sensingRegion, final ApiCallback<Boolean> initCallback) {
        sensingController.setupLocalSensingConfiguration(context, sensingConfiguration, sensingRegion, initCallback);
    }

    /**
     * Starts up the Sensing SDK and requests the remote sensing configuration from the sensing
     * service.
     *
     * @param initCallback notified once the setup has succeeded or failed.
     */
    @Override
    public void start(final ApiCallback<Void> initCallback) {
        sensingController.setupRemoteSensingConfiguration(AuthModule.provideApplicationContext(),
			initCallback);
    }

    // terminate sensing, all collection and uploads will be stopped.
    @Override
    public void stop() {
        sensingController.stopSensors();
    }
}
