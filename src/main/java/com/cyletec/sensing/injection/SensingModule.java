/*
 * Service locator that builds the sensing object graph the first time the class is loaded, then
 * hands out shared instances through static provide methods. Loading requires AuthModule to be
 * instantiated, since the application context, authenticated HTTP client and SDK broadcaster all
 * come from it. The static block first initialises LogUtil and the preferences, then installs a
 * global RxJava error handler, then calls initialise. initialise wires the database, DAOs,
 * controllers and monitors into one SensingController. Service clients and upload tasks are built
 * fresh for each call, while reset rebuilds every static object except the preferences.
 */
package com.cyletec.sensing.injection;

import android.content.Context;

import com.cyletec.auth.UnInstantiatedException;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.common.jobs.JobScheduler;
import com.cyletec.sensing.SensingClient;
import com.cyletec.sensing.SensingController;
import com.cyletec.sensing.applifecycle.AppLifecycleController;
import com.cyletec.sensing.helpers.LogUtil;
import com.cyletec.sensing.location.GeofenceController;
import com.cyletec.sensing.location.LocationController;
import com.cyletec.sensing.location.TransitNodeController;
import com.cyletec.sensing.location.TrekStack;
import com.cyletec.sensing.monitoring.activity.ActivityMonitor;
import com.cyletec.sensing.monitoring.battery.BatteryStateMonitor;
import com.cyletec.sensing.monitoring.location.LocationMonitor;
import com.cyletec.sensing.monitoring.location.RegionEventMonitor;
import com.cyletec.sensing.monitoring.location.VisitMonitor;
import com.cyletec.sensing.monitoring.pedometer.PedometerMonitor;
import com.cyletec.sensing.monitoring.pressure.PressureMonitor;
import com.cyletec.sensing.networking.SensingApi;
import com.cyletec.sensing.networking.SensingServiceClient;
import com.cyletec.sensing.persistence.DataController;
import com.cyletec.sensing.persistence.SensingDatabase;
import com.cyletec.sensing.persistence.SensingPreferences;
import com.cyletec.sensing.persistence.database.SensingDatabaseHelper;
import com.cyletec.sensing.upload.UploadTask;
import com.cyletec.vibe.Sensing;
import com.google.gson.GsonBuilder;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.exceptions.UndeliverableException;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dependency injector for Sensing SDK-internal objects. Use this class if you need to provide
 * sensing-module dependencies to library internal classes.
 */
@SuppressWarnings("PMD.CyclomaticComplexity")
public class SensingModule {
    /**
     * Created in the static block rather than in initialise, so reset keeps the same preferences
     * instance.
     */
    private static SensingPreferences sensingPreferences;
    private static AppLifecycleController appLifecycleController;
    private static LocationController locationController;
    private static SensingController sensingController;
    private static SensingDatabase sensingDatabase;
    private static DataController dataController;
    private static TrekStack trekStack;

    private SensingModule() {
    }

    static {
        // Ensure auth module is initialised
        if (!AuthModule.isInstantiated()) {
            // Thrown from a static initializer, this reaches the first user of the class as an
            // ExceptionInInitializerError, and the class stays unusable for the rest of the
            // process.
            throw new UnInstantiatedException();
        }

        // Runs first so that objects built below can already write to the log file.
        LogUtil.init(AuthModule.provideApplicationContext());

        // Must come before initialise, which passes this instance to DataController,
        // TransitNodeController and SensingController.
        sensingPreferences = new SensingPreferences(AuthModule.provideApplicationContext());

        // Ignore I/O and interruption errors; pass likely programming errors to the thread's handler
        RxJavaPlugins.setErrorHandler(throwable -> {
            SensingModule.class.getSimpleName();
            // RxJava wraps errors that can't be delivered, for example after a stream was
            // disposed; unwrapping lets the checks below test the real cause.
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
            }
            // I/O failures that arrive this way are dropped without logging.
            if (throwable instanceof IOException) {
                return;
            }
            if (throwable instanceof InterruptedException) {
                return;
            }
            // Forwarded to the current thread's uncaught-exception handler rather than swallowed;
            // any type not matched below falls through and is ignored.
            if (throwable instanceof NullPointerException || throwable instanceof IllegalArgumentException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            if (throwable instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            SensingModule.class.getSimpleName();
        });

        // Runs last, so LogUtil and sensingPreferences are ready for the objects it builds.
        initialise();
    }

    public static SensingPreferences getPreferences() {
        return sensingPreferences;
    }

    private static void initialise() {
        Context applicationContext = AuthModule.provideApplicationContext();
        // The database is built first because every DAO below comes from it.
        SensingDatabaseHelper helper = new SensingDatabaseHelper(applicationContext);
        sensingDatabase = new SensingDatabase(helper);
        // TrekStack uses the same transitNodeDao source as TransitNodeController below.
        trekStack = new TrekStack(sensingDatabase.trekDao(), sensingDatabase.transitNodeDao());
        // Each provideSensingServiceClient call builds a new Retrofit client, so DataController,
        // TransitNodeController and SensingController each get their own instance.
        dataController = new DataController(sensingDatabase,
                provideSensingServiceClient(),
                sensingPreferences);
        appLifecycleController = new AppLifecycleController();
        // One GeofenceController is shared by LocationController, TransitNodeController,
        // RegionEventMonitor and SensingController, so it must exist before all of them.
        GeofenceController geofenceController = new GeofenceController(
                sensingDatabase.geofenceInfoDao());
        // Built before TransitNodeController, VisitMonitor and LocationMonitor, which each receive
        // it.
        locationController = new LocationController(
                geofenceController,
                sensingDatabase.sensingRegionDao()
        );
        TransitNodeController transitNodeController = new TransitNodeController(
                provideSensingServiceClient(),
                locationController,
                geofenceController,
                sensingDatabase.transitNodeDao(),
                sensingDatabase.transitRegionDao(),
                trekStack,
                sensingPreferences
        );
        ActivityMonitor activityMonitor = new ActivityMonitor(
                applicationContext,
                sensingDatabase.motionDao(),
                sensingDatabase.monitorStateDao()
        );
        BatteryStateMonitor batteryStateMonitor = new BatteryStateMonitor(
                sensingDatabase.batteryDao(),
                sensingDatabase.monitorStateDao()
        );
        PedometerMonitor pedometerMonitor = new PedometerMonitor(
                applicationContext,
                sensingDatabase.pedometerDao(),
                sensingDatabase.monitorStateDao()
        );
        PressureMonitor pressureMonitor = new PressureMonitor(
                applicationContext,
                sensingDatabase.pressureDao(),
                sensingDatabase.monitorStateDao()
        );
        RegionEventMonitor regionEventMonitor = new RegionEventMonitor(
                geofenceController,
                sensingDatabase.geofenceEventDao(),
                sensingDatabase.monitorStateDao()
        );
        VisitMonitor visitMonitor = new VisitMonitor(
                locationController,
                sensingDatabase.visitDao(),
                sensingDatabase.monitorStateDao()
        );
        LocationMonitor locationMonitor = new LocationMonitor(
                locationController,
                sensingDatabase.locationDao(),
                sensingDatabase.monitorStateDao()
        );
        // A new JobScheduler is made on each initialise call, and only SensingController holds it.
        JobScheduler jobScheduler = new JobScheduler();

        // Receives every controller and monitor built above. The monitors and the transit,
        // geofence and job objects are kept in no static field and are reachable only through it.
        sensingController = new SensingController(
                applicationContext,
                appLifecycleController,
                locationController,
                geofenceController,
                transitNodeController,
                activityMonitor,
                batteryStateMonitor,
                locationMonitor,
                pedometerMonitor,
                pressureMonitor,
                regionEventMonitor,
                visitMonitor,
                provideSensingServiceClient(),
                sensingDatabase,
                dataController,
                sensingPreferences,
                jobScheduler,
                AuthModule.provideSdkBroadcaster()
        );
    }

    /**
     * Returns the instance built by the latest initialise; references taken before reset keep
     * pointing at the old graph.
     */
    public static AppLifecycleController provideAppLifecyclerController() {
        return appLifecycleController;
    }

    public static LocationController provideLocationController() {
        return locationController;
    }

    /**
     * Builds a new task on each call, from the current shared objects plus its own service client.
     */
    public static UploadTask provideNewUploadTask() {
        return new UploadTask(
                provideSensingServiceClient(),
                sensingDatabase,
                dataController,
                appLifecycleController,
                sensingPreferences
        );
    }

    /**
     * Each call wraps the same shared SensingController in a new SensingClient.
     */
    public static Sensing provideSensing() {
        return new SensingClient(sensingController, sensingPreferences);
    }

    private static SensingApi provideSensingApi() {
        // Calls go through AuthModule's authenticated OkHttp client and run on the RxJava io
        // scheduler. Bodies are converted with a Gson that has default settings.
        return new Retrofit.Builder()
                .client(AuthModule.provideAuthenticatedOkHttpClient())
                .baseUrl("http://sensing_url_base")
                .addCallAdapterFactory(
                        RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
                )
                .addConverterFactory(
                        GsonConverterFactory.create(
                                new GsonBuilder()
                                        .create()
                        )
                )
                .build()
                .create(SensingApi.class);
    }

    public static SensingController provideSensingController() {
        return sensingController;
    }

    public static SensingDatabase provideSensingDatabase() {
        return sensingDatabase;
    }

    private static SensingServiceClient provideSensingServiceClient() {
        return new SensingServiceClient(
                provideSensingApi()
        );
    }

    public static TrekStack provideTrekStack() {
        return trekStack;
    }

    /** Warning: Only use this if you know what you're doing. */
    public static void reset() {
        // Replaces the static instances with a new graph, including a new database object, while
        // existing holders keep the old ones. LogUtil, the preferences and the RxJava handler are
        // not set up again.
        initialise();
    }
}
