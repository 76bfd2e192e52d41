/*
 * Drives sensing through a persisted state of STOPPED, PAUSED or SENSING kept in sensing
 * preferences. Setup uses either a supplied configuration or one fetched remotely along with the
 * sensing region, and it ends in startSensors. startSensors wires four controllers, three event
 * streams and seven monitors, starts in PAUSED, and moves to SENSING only inside the sensing
 * region. Region changes then flip between PAUSED and SENSING, and config changes start or stop
 * single monitors. Local sensing-event broadcasts pull every monitor. stopSensors stops monitors,
 * tears down controllers and subscriptions, and records STOPPED; account deletion and logout also
 * lead there.
 */
package com.cyletec.sensing;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.common.event.SdkEventBroadcastReceiver;
import com.cyletec.common.event.SdkEventBroadcaster;
import com.cyletec.common.jobs.JobScheduler;
import com.cyletec.common.jobs.JobType;
import com.cyletec.sensing.applifecycle.AppLifecycleController;
import com.cyletec.sensing.config.SensingConfiguration;
import com.cyletec.sensing.config.SensingRegion;
import com.cyletec.sensing.config.SensingState;
import com.cyletec.sensing.injection.SensingModule;
import com.cyletec.sensing.location.GeofenceController;
import com.cyletec.sensing.location.LocationController;
import com.cyletec.sensing.location.StationaryRegionEvent;
import com.cyletec.sensing.location.TransitNodeController;
import com.cyletec.sensing.model.SensingAppEvent;
import com.cyletec.sensing.monitoring.Monitor;
import com.cyletec.sensing.monitoring.activity.ActivityMonitor;
import com.cyletec.sensing.monitoring.battery.BatteryStateMonitor;
import com.cyletec.sensing.monitoring.location.LocationMonitor;
import com.cyletec.sensing.monitoring.location.RegionEventMonitor;
import com.cyletec.sensing.monitoring.location.VisitMonitor;
import com.cyletec.sensing.monitoring.pedometer.PedometerMonitor;
import com.cyletec.sensing.monitoring.pressure.PressureMonitor;
import com.cyletec.sensing.networking.SensingServiceClient;
import com.cyletec.sensing.networking.data.DataConfig;
import com.cyletec.sensing.persistence.DataController;
import com.cyletec.sensing.persistence.SensingDatabase;
import com.cyletec.sensing.persistence.SensingPreferences;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SensingController {

    private static final String TAG = "SensingController";

    private static final String ACTION_PREFIX =
            SensingModule.class.getPackage().getName();

    /**
     * The receiver registered in startSensors filters on exactly this action, so senders must use
     * this string.
     */
    public static final String EVENT_ACTION = ACTION_PREFIX + ".SENSING_EVENT";
    private final AppLifecycleController appLifecycleController;
    /**
     * Each sensing-event broadcast first sets up any controller that has become disabled and
     * re-checks location, then pulls all monitors. Neither step acts once sensing is STOPPED, and
     * pulling also requires SENSING.
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkControllers(context);
            if (EVENT_ACTION.equals(intent.getAction())) {
                pullAllMonitors(context);
            }
        }
    };
    private final GeofenceController geofenceController;

    private final JobScheduler jobRequestFactory;
    /**
     * Filled once in the constructor in a fixed order and never changed afterwards. Every start,
     * stop, pull and config pass walks this same list.
     */
    private final List<Monitor> sensorMonitors = new ArrayList<>();

    private final SensingDatabase sensingDatabase;

    private final SensingServiceClient sensingServiceClient;
    private final DataController dataController;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Holds the three stream subscriptions made by startSensors; stopSensors clears it so they
     * stop delivering events.
     */
    private final CompositeDisposable compositeSubscriptions = new CompositeDisposable();
    private final TransitNodeController transitNodeController;
    private final SensingPreferences sensingPreferences;
    private final SdkEventBroadcaster eventBroadcaster;
    private final LocationController locationController;

    public SensingController(Context context,
            AppLifecycleController appLifecycleController,
            LocationController locationController,
            GeofenceController geofenceController,
            TransitNodeController transitNodeController,
            ActivityMonitor activityMonitor,
            BatteryStateMonitor batteryStateMonitor,
            LocationMonitor locationMonitor,
            PedometerMonitor pedometerMonitor,
            PressureMonitor pressureMonitor,
            RegionEventMonitor regionEventMonitor,
            VisitMonitor visitMonitor,
            SensingServiceClient sensingServiceClient,
            SensingDatabase sensingDatabase,
            DataController dataController,
            SensingPreferences sensingPreferences,
            JobScheduler jobRequestFactory,
            SdkEventBroadcaster eventBroadcaster) {

        this.appLifecycleController = appLifecycleController;

        this.locationController = locationController;
        this.geofenceController = geofenceController;

        sensorMonitors.add(activityMonitor);
        sensorMonitors.add(batteryStateMonitor);
        sensorMonitors.add(locationMonitor);
        sensorMonitors.add(pedometerMonitor);
        sensorMonitors.add(pressureMonitor);
        sensorMonitors.add(regionEventMonitor);
        sensorMonitors.add(visitMonitor);

        this.transitNodeController = transitNodeController;

        this.sensingServiceClient = sensingServiceClient;
        this.sensingDatabase = sensingDatabase;
        this.dataController = dataController;
        this.sensingPreferences = sensingPreferences;

        this.jobRequestFactory = jobRequestFactory;

        // Listen to changed sensing state to adjust sensing setup when config changes
        sensingPreferences.registerObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                onConfigChanged();
            }
        });

        this.eventBroadcaster = eventBroadcaster;
        this.eventBroadcaster.register(new SdkEventBroadcastReceiver() {
            @Override
            public void onEvent(String action, Intent intent) {
                // Account deletion stops sensing whatever the current state is, then wipes the
                // local sensing database.
                if ("DELETE_ACCOUNT".equals(action)) {
                    stopSensors();
                    sensingDatabase.deleteAllData();
                }
                if ("LOGOUT".equals(action)) {
                    // Logout only acts when sensing is not already stopped. It stops the sensors
                    // and schedules the UPLOAD_IMMEDIATE_AND_DELETE job.
                    if (SensingState.STOPPED != sensingPreferences.getSensingState()) {
                        stopSensors();
                        JobScheduler.schedule(JobType.UPLOAD_IMMEDIATE_AND_DELETE);
                    }
                }
            }
        });

        // Must be assigned before the startSensors call below, which registers the event receiver
        // on it.
        broadcastManager = LocalBroadcastManager.getInstance(context);

        // A non-STOPPED state persisted from an earlier run restarts sensing as soon as the
        // controller is built. startSensors then resets the state to PAUSED and re-evaluates the
        // region.
        if (SensingState.STOPPED != sensingPreferences.getSensingState()) {
            startSensors(context);
        }
    }

    /**
     * Acts only when not STOPPED. It sets up each of the four controllers that reports itself
     * disabled and leaves enabled ones alone, then asks the location controller to re-check the
     * current location.
     */
    private void checkControllers(Context context) {
        if (SensingState.STOPPED != sensingPreferences.getSensingState()) {
            for (Controller controller : Arrays.asList(appLifecycleController,
                    locationController, geofenceController, transitNodeController)) {
                if (!controller.isEnabled()) {
                    controller.setup(context);
                }
            }
            locationController.checkCurrentLocation();
        }
    }

    /**
     * Only two transitions happen here: entering the region moves PAUSED to SENSING, and leaving
     * it moves SENSING to PAUSED. A STOPPED state ignores both.
     */
    private void inSensingRegionChanged(boolean isInSensingRegion) {
        if (isInSensingRegion) {
            if (SensingState.PAUSED == sensingPreferences.getSensingState()) {
                resumeSensing();
            }
        } else {
            if (SensingState.SENSING == sensingPreferences.getSensingState()) {
                pauseSensing();
            }
        }
    }

    /**
     * Only a move to the foreground schedules an upload; going to the background does nothing.
     */
    private void onApplicationInForegroundStatusChanged(boolean isInForeground) {
        if (isInForeground) {
            JobScheduler.schedule(JobType.UPLOAD_IMMEDIATE); // Trigger instant upload
        }
    }

    /**
     * Applies a changed configuration monitor by monitor, starting enabled ones and stopping
     * disabled ones, but only while SENSING. In PAUSED the new config is read later by
     * resumeSensing.
     */
    private void onConfigChanged() {
        if (SensingState.SENSING == sensingPreferences.getSensingState()) {
            SensingConfiguration sensingConfig = sensingPreferences.getSensingConfiguration();
            for (Monitor monitor : sensorMonitors) {
                if (sensingConfig.isEnabled(monitor.getName())) {
                    monitor.start();
                } else {
                    monitor.stop();
                }
            }
        }
    }

    /**
     * Records PAUSED, stops every monitor regardless of config, and cancels the UPLOAD job. The
     * SENSING_DAEMON job is left scheduled.
     */
    private void pauseSensing() {
        sensingPreferences.saveSensingState(SensingState.PAUSED);
        for (Monitor monitor : sensorMonitors) {
            monitor.stop();
        }
        JobScheduler.cancel(JobType.UPLOAD);
    }

    private void pullAllMonitors(Context context) {
        // Serializes pulls on this controller so two callers never pull the monitors at once.
        // Pulls happen only in SENSING, not in PAUSED.
        synchronized (this) {
            if (SensingState.SENSING == sensingPreferences.getSensingState()) {
                for (Monitor monitor : sensorMonitors) {
                    monitor.pull(context);
                }
            }
        }
    }

    /**
     * Records SENSING, starts only the monitors the stored config enables, and schedules the
     * UPLOAD job that pauseSensing cancels.
     */
    private void resumeSensing() {
        sensingPreferences.saveSensingState(SensingState.SENSING);
        SensingConfiguration sensingConfig = sensingPreferences.getSensingConfiguration();
        for (Monitor monitor : sensorMonitors) {
            if (sensingConfig.isEnabled(monitor.getName())) {
                monitor.start();
            }
        }
        JobScheduler.schedule(JobType.UPLOAD);
    }

    /**
     * Order matters. Controllers are set up before their streams are subscribed, and monitors are
     * set up before the receiver can pull them. The state is forced to PAUSED so that
     * resumeSensing, reached here only inside the region, is the only way into SENSING.
     */
    private void startSensors(Context context) {
        appLifecycleController.setup(context);
        locationController.setup(context);
        geofenceController.setup(context);
        transitNodeController.setup(context);

        compositeSubscriptions.add(appLifecycleController.getAppInForegroundObservable()
                .subscribeOn(Schedulers.computation()).subscribe(this::onApplicationInForegroundStatusChanged));

        compositeSubscriptions.add(locationController.inSensingRegionObservable()
                .subscribeOn(Schedulers.computation()).subscribe(this::inSensingRegionChanged));

        compositeSubscriptions.add(locationController.getStationaryRegionObservable()
                .subscribeOn(Schedulers.computation()).subscribe(this::stationaryRegionChanged));

        // Setup all monitors
        for (Monitor monitor : sensorMonitors) {
            monitor.setup(context);
        }

        broadcastManager.registerReceiver(eventReceiver, new IntentFilter(EVENT_ACTION));

        sensingPreferences.saveSensingState(SensingState.PAUSED);

        if (locationController.isCurrentLocationWithinSensingRegion()) {
            resumeSensing();
        }
        // Cancelling and then scheduling re-creates the SENSING_DAEMON job from this start, rather
        // than relying on one left from an earlier run.
        JobScheduler.cancel(JobType.SENSING_DAEMON);
        JobScheduler.schedule(JobType.SENSING_DAEMON);
    }

    private void stationaryRegionChanged(StationaryRegionEvent event) {
        // A stationary event picks UPLOAD_STATIONARY; a null or non-stationary event falls back to
        // the regular UPLOAD job.
        JobScheduler.schedule(event != null && event.isStationary()
                ? JobType.UPLOAD_STATIONARY
                : JobType.UPLOAD);
    }

    public void checkIn() {
        // do a new check to make sure the current region is up to date then store the new check-in
        // event
        locationController.checkCurrentLocation(true);
        // The event is inserted right after the check is requested and does not depend on its
        // outcome.
        sensingDatabase.applicationEventDao()
                .insert((new SensingAppEvent.Builder("transit_check_in")).build());
    }

    /**
     * Uses the caller's configuration and region instead of fetching them. Sensors start before
     * the permission check, so a missing ACCESS_FINE_LOCATION permission reports an error while
     * sensing stays started. initCallback must be non-null here.
     */
    void setupLocalSensingConfiguration(Context context, SensingConfiguration sensingConfiguration, SensingRegion sensingRegion, ApiCallback<Boolean> initCallback) {
        sensingPreferences.saveSensingConfiguration(sensingConfiguration);
        sensingDatabase.sensingRegionDao().update(sensingRegion);
        startSensors(context);
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            initCallback.error(new AxonError(
                    "The Sensing SDK requires the ACCESS_FINE_LOCATION permission to run.",
                    new SecurityException("ACCESS_FINE_LOCATION permission denied")));
        } else {
            initCallback.success(true);
        }
    }

    /**
     * Runs two chained requests. The configuration is fetched and saved first; then the region is
     * fetched, stored, and the sensors are started, with results handled on the main thread.
     * initCallback may be null, and it gets success(null) only after the region step and the
     * permission check both pass.
     */
    void setupRemoteSensingConfiguration(final Context context, final ApiCallback<Void> initCallback) {
        sensingServiceClient.retrieveSensingConfiguration()
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(sensingConfigResponse -> {
                    sensingPreferences.saveSensingConfiguration(
                            sensingConfigResponse.getSensingConfiguration());

                    DataConfig dataConfig = sensingConfigResponse.getDataConfig();
                    // The data config is optional in the response; when it is absent, data
                    // settings are left as they were.
                    if (dataConfig != null) {
                        dataController.checkDataConfig(dataConfig);
                    }

                    // Only once the sensing config is installed we start updating the region
                    sensingServiceClient.getSensingRegion()
                            .subscribeOn(Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(regionResponse -> {

                                sensingDatabase.sensingRegionDao().update(
                                        regionResponse.getSensingRegion());
                                // As in the local path, sensors start even when the permission
                                // check below fails.
                                startSensors(context);
                                if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                                        .PERMISSION_DENIED) {
                                    if (initCallback != null) {
                                        initCallback.error(new AxonError(
                                                "The Sensing SDK requires the ACCESS_FINE_LOCATION permission to run.",
                                                new SecurityException(
                                                        "ACCESS_FINE_LOCATION permission denied")));
                                    }
                                } else if (initCallback != null) {
                                    initCallback.success(null);
                                }
                            }, throwable -> {
                                // A region failure reports its own message. The configuration is
                                // already saved at this point, and this call does not start the
                                // sensors.
                                if (initCallback != null) {
                                    initCallback.error(
                                            new AxonError("Error During Sensing Region Configuration", throwable));
                                }
                            });

                }).subscribe(responseBody -> {}, throwable -> {
            // The outer success handler is empty because all the work happens in doOnSuccess. This
            // handler covers a failed configuration fetch and any exception thrown inside
            // doOnSuccess.
            if (initCallback != null) {
                initCallback.error(new AxonError("Error During Sensing Configuration", throwable));
            }
        });
    }

    /**
     * Undoes startSensors. Pausing first stops the monitors and the UPLOAD job, then STOPPED
     * overwrites PAUSED as the final state, and controllers are torn down in the reverse order of
     * their setup.
     */
    void stopSensors() {
        this.pauseSensing();
        JobScheduler.cancel(JobType.SENSING_DAEMON);
        this.sensingPreferences.saveSensingState(SensingState.STOPPED);

        broadcastManager.unregisterReceiver(eventReceiver);
        transitNodeController.teardown();
        geofenceController.teardown();
        locationController.teardown();
        appLifecycleController.teardown();

        // clear rather than dispose keeps the container usable, so a later startSensors can add
        // new subscriptions.
        compositeSubscriptions.clear();
    }
}
