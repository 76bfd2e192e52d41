/*
 * Keeps fused location updates running for the registered position listeners and reports provider
 * status to status listeners. The request is built from the highest accuracy level the listeners
 * ask for. Registering the first listener starts a platform status listener, refreshes the
 * accuracy strategy and registers a providers-changed receiver; removing the last listener undoes
 * all three. start() passes the lookup and permission gates, then setupLocationRequest replaces
 * the request only when it changed, checkLocationSettings verifies device settings, and on success
 * updates are requested with a callback that turns each Location into a PositionEvent. Each
 * accepted event goes to the listeners, sets status ENABLED and may start the accuracy strategy;
 * status listeners hear only real status changes.
 */
package position

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.api.utils.LocationPermissionChecker
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.PositionProviderStatus
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.events.PositionEvent
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.gson.JsonObject
import events.ComponentType
import events.LifeCycleRegistrant
import logging2.LogSink
import logging2.logDebug
import logging2.logError
import logging2.logInfo
import logging2.logWarn
import positioning.LocationRequestFactory
import app.positioning.PositionListener
import positioning.PositionProvider
import app.positioning.PositionStatusListener
import servertime.ServerTime
import position.accuracy.AccuracyStrategy
import position.accuracy.StrategyFactory
import timing.TrackingTimer
import app.tracking3.EventSink
import app.auth.maxBy
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

open class PositionMonitor(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val logService: LogSink,
    private val handler: Handler,
    private val locationRequestFactory: LocationRequestFactory,
    private val zalririxSdkParameters: ZalririxSdkParameters,
) : PositionProvider {

    /**
     * Wrapped in a synchronized set, but register, unregister and computeAccuracyLevel also lock
     * it explicitly so that add-then-size checks and the accuracy computation see one consistent
     * set. Being a set, a listener registered twice counts once.
     */
    private val listeners: MutableSet<PositionListener> = Collections.synchronizedSet(HashSet())
    /**
     * Insertion order decides the order of status callbacks. The set itself is not thread-safe, so
     * addStatusListener, notifyStatus and onSettingsFailure each lock on the set object.
     */
    private var statusListeners: MutableSet<PositionStatusListener> = LinkedHashSet()
    private val strategyFactory = StrategyFactory(this, handler, logService)
    private val permissionChecker = LocationPermissionChecker(context)
    /**
     * Receives providers-changed broadcasts (filter below). It only ever raises the level: with
     * example weights, current 2 and listeners now asking for 3 switches to 3, but a drop to 1
     * keeps 2 until unregister or refreshAccuracy recomputes it. start still applies its lookup
     * and permission gates.
     */
    val settingsChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val level = computeAccuracyLevel()
            if (accuracyLevel.weight < level.weight) accuracyLevel = level
            start()
        }
    }
    private val providersChangedFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
    /**
     * Default background strategy until updateStrategy swaps it, which happens only while
     * tracking.
     */
    private var accuracyStrategy: AccuracyStrategy =
        strategyFactory.createStrategy(BackgroundHighAccuracyStrategyName.getDefault())

    private var accuracyLevel: PositioningAccuracyLevel = PositioningAccuracyLevel.BALANCED

    /**
     * Must be assigned before register, start, setLookupEnabled or updateStrategy run, because
     * they read it directly or through isLookupEnabled; reading an unassigned lateinit throws.
     */
    lateinit var trackerState: () -> TrackerState

    override fun getType() = ComponentType.position

    // Status
    private var status = PositionProviderStatus.DISABLED
    /**
     * Between log calls this holds wall-clock seconds since the epoch; logReceivedPosition briefly
     * reuses it for the computed gap.
     */
    private var intervalSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    lateinit var backgroundHighAccuracyStrategyName: () -> BackgroundHighAccuracyStrategyName

    // Allow enabling all locations check at runtime
    private var collectAllLocations = AtomicBoolean(false)
    /**
     * When true, timestamps come from the location's elapsed-realtime value instead of the current
     * server clock.
     */
    private var useElapsedRealtime = AtomicBoolean(false)

    /**
     * Attached to requestLocationUpdates in onSettingsSuccess, so a failed update request marks
     * status FAILED.
     */
    private val onFailureListener = OnFailureListener {
        Log.create(
            Log.Level.error,
            LOG_TAG,
            "PositionMonitor: onFailure()"
        ).also(logService::write)
        updateStatus(PositionProviderStatus.FAILED)
    }

    override fun accept(visitor: LifeCycleRegistrant) {
        visitor.visit(this)
    }

    /**
     * Null means never set explicitly; isLookupEnabled then derives the value from tracker state
     * and quickStartStationLookup.
     */
    private var lookupEnabled: Boolean? = null

    open var eventSink: EventSink? = null

    override fun setLookupEnabled(enabled: Boolean) {
        // Compared with the effective value, so asking for the value already derived leaves
        // lookupEnabled null and it keeps following tracker state.
        if (enabled == isLookupEnabled)
            return

        if (trackerState() == TrackerState.TRACKING) {
            logService.logError(LOG_TAG,
                "can't change lookup state while tracker is TRACKING. Ignoring change from $lookupEnabled to $enabled"
            )
            return
        }

        lookupEnabled = enabled

        // Updates start only if someone is listening; otherwise the first register call starts
        // them.
        if (enabled) {
            if (listeners.isNotEmpty() || statusListeners.isNotEmpty()) {
                startStatusListener()
                start()
            }
        } else {
            // Listeners and the receiver stay registered; a later broadcast calls start, which
            // returns early while lookup is disabled.
            stop()
        }
    }

    override val isLookupEnabled: Boolean
        get() = this.lookupEnabled ?: (
            trackerState() == TrackerState.TRACKING
                || zalririxSdkParameters.quickStartStationLookup
            )

    /**
     * Set true only by enableFakePositionProvider; after that start returns early and
     * isAccuracyAppropriate answers true.
     */
    private val started = AtomicBoolean(false)

    override fun isStarted() = started.get()
    /**
     * Compared by equals in setupLocationRequest to decide whether running updates must be removed
     * and requested again.
     */
    private var locationRequest: LocationRequest? = null
    private var settingsClient: SettingsClient? = null
    var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Non-null after updates were requested; stopFusedLocation clears it so the next request
     * builds a fresh callback.
     */
    var locationCallback: LocationCallback? = null
    private var locationStatusListener: LocationStatusListener? = null

    /**
     * Open, like unregisterReceiver, so a subclass can replace the platform registration.
     */
    open fun registerReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
        Log.create(
            Log.Level.debug,
            LOG_TAG,
            "registerReceiver=$broadcastReceiver",
            null
        ).also(logService::write)
        context.registerReceiver(broadcastReceiver, providersChangedFilter)
    }

    override fun stop() {
        // Updates and the status listener stop before status is forced to DISABLED; the level is
        // then recomputed from the remaining listeners, so it may fall back to BALANCED.
        stopFusedLocation()

        stopStatusListener()

        // After the PositionService has been stopped status should always be disabled
        updateStatus(PositionProviderStatus.DISABLED)

        accuracyLevel = computeAccuracyLevel()

        Log.create(
            Log.Level.debug,
            LOG_TAG,
            "PositionMonitor: STOP | Accuracy: $accuracyLevel"
        ).also(logService::write)
    }

    /**
     * The platform throws when the receiver is not registered; the catch turns a repeated
     * unregister into a debug log.
     */
    open fun unregisterReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
        try {
            logService.logDebug(LOG_TAG,
                "unregisterSettingsChangeReceiver=${broadcastReceiver.hashCode()}"
            )
            context.unregisterReceiver(broadcastReceiver)
        } catch (exception: Exception) {
            logService.logDebug(LOG_TAG, "Already unregistered broadcast receiver")
        }
    }

    fun newPositionReceived(position: PositionEvent) {
        // Mocked positions never reach listeners; status becomes RESOLUTION_REQUIRED instead.
        if (position.isLocationMocked) {
            logService.logWarn(LOG_TAG,
                "PositionMonitor: newPositionReceived() from mock provider, will be ignored!"
            )
            updateStatus(PositionProviderStatus.RESOLUTION_REQUIRED)
            return
        }

        // Listeners get the position before status changes to ENABLED.
        dispatchPosition(position)
        updateStatus(PositionProviderStatus.ENABLED)
        // Every accepted position is checked against the current level and tracker state, and the
        // strategy's start is called each time it reports insufficient accuracy.
        if (accuracyStrategy.isAccuracyInsufficient(
                accuracyLevel, position, trackerState()
            )
        ) {
            accuracyStrategy.start()
        }
    }

    /**
     * Unlike the receiver, this may lower the level, since it takes the listeners' maximum as is.
     */
    override fun refreshAccuracy() {
        accuracyLevel = computeAccuracyLevel()
        start()
    }

    override fun isAccuracyAppropriate(): Boolean {
        // Once started, true is returned without checking device settings.
        if (started.get()) return true

        // From API 28 the location mode setting is deprecated, so only the network provider's
        // enabled state decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

        try {
            val mode =
                Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            // Among known modes only HIGH_ACCURACY counts as appropriate; an unknown mode value
            // defaults to true, and a missing setting also returns true below.
            val (result, text) = when (mode) {
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY -> true to "true"
                Settings.Secure.LOCATION_MODE_OFF -> false to "false"
                Settings.Secure.LOCATION_MODE_BATTERY_SAVING -> false to "false"
                Settings.Secure.LOCATION_MODE_SENSORS_ONLY -> false to "false"
                else -> true to "true default"
            }
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "isAccuracyAppropriate(): $text | MODE => $mode"
            ).also(logService::write)

            return result
        } catch (e: Settings.SettingNotFoundException) {
            Log.create(
                Log.Level.error,
                LOG_TAG,
                "isAccuracyAppropriate(): error: ${e.message}",
                e
            ).also(logService::write)
            return true
        }
    }

    override fun register(listener: PositionListener) {
        synchronized(listeners) {
            // A duplicate add returns false and changes nothing. The first listener triggers
            // one-time setup; each new listener recomputes the level and calls start, all under
            // the listeners lock.
            if (listeners.add(listener)) {
                if (listeners.size == 1) {
                    startStatusListener()
                    updateStrategy()
                    // Paired with the unregister in stopPositionMonitor, which runs when the last
                    // listener leaves.
                    registerReceiver(context, settingsChangeReceiver)
                }
                accuracyLevel = computeAccuracyLevel()
                start()
            }
        }
    }

    open val hasPermission: Boolean
        get() = permissionChecker.hasAllLocationPermissions()

    /**
     * Besides returning the result, a missing permission sets status NO_PERMISSION; a later grant
     * does not reset it here.
     */
    fun checkPermission(): Boolean = hasPermission.also { hasPermission ->
        if (!hasPermission) {
            updateStatus(PositionProviderStatus.NO_PERMISSION)
        }
    }

    override fun start() {
        // Gate order: lookup enabled, not already started, permission present. Failing any gate
        // leaves running updates untouched.
        if (!isLookupEnabled) {
            logService.logDebug(LOG_TAG,
                "start requested, but ignoring because isLookupEnabled == $isLookupEnabled"
            )
            return
        }

        if (started.get())
            return

        if (!checkPermission()) {
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "PositionMonitor: START -> !checkPermission()"
            ).also(logService::write)
            return
        }

        // Created lazily and kept; only the fake provider's onStopped clears it.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        }

        // Runs even when updates are active; setupLocationRequest decides whether to restart them.
        setupLocationRequest()
    }

    override fun setAccuracyLevel(newAccuracyLevel: PositioningAccuracyLevel) {
        // Sets the level directly, bypassing the listeners' maximum, until the next recomputation
        // overwrites it.
        this.accuracyLevel = newAccuracyLevel
        start()
    }

    /** True once test locations replace the real ones. */
    fun isFakePositionProviderSet() = fakePositionProviderSet

    private var fakePositionProviderSet = false

    override fun enableFakePositionProvider(fakePositionProvider: FakePositionProvider) {
        // Setting started makes later start calls return before touching the fused client. Fake
        // events still pass through newPositionReceived, so its mock check applies to them.
        started.set(true)
        fakePositionProviderSet = true
        fakePositionProvider.setListener(object : FakePositionProvider.Listener {
            override fun onStopped() {
                // Removes fused updates, drops the client and reports DISABLED.
                stopFusedLocation()
                fusedLocationClient = null
                updateStatus(PositionProviderStatus.DISABLED)
            }

            override fun onPosition(positionEvent: PositionEvent) {
                // ENABLED is set first; newPositionReceived may then switch to RESOLUTION_REQUIRED
                // for a mocked event.
                updateStatus(PositionProviderStatus.ENABLED)
                newPositionReceived(positionEvent)
            }
        })
    }

    override fun unregister(listener: PositionListener) {
        Log.create(
            Log.Level.debug,
            LOG_TAG,
            "unregister() listener=${listener.hashCode()} containing ${listeners.size} elements"
        ).also(logService::write)
        synchronized(listeners) {
            // Only an actually removed listener has effect. The last one out triggers the full
            // stop and receiver unregister; otherwise the level is only ever lowered, e.g.
            // remaining weights 1 and 2 against current 3 switch to 2 and restart.
            if (listeners.remove(listener)) {
                if (listeners.isEmpty()) {
                    stopPositionMonitor()
                    return
                }
                val level = computeAccuracyLevel()
                if (level.weight < accuracyLevel.weight) {
                    accuracyLevel = level
                    start()
                }
            }
        }
    }

    override fun addStatusListener(listener: PositionStatusListener) {
        synchronized(statusListeners) {
            // Status listeners are never removed here.
            statusListeners += listener
        }
    }

    override fun enableAllLocations() = collectAllLocations.set(true)

    override fun enableElapsedRealtime() = useElapsedRealtime.set(true)

    // Notifies the status listeners only when the status actually changes
    private fun updateStatus(newStatus: PositionProviderStatus) {
        // Repeats are dropped, e.g. ENABLED set after every position notifies only on the first.
        if (status != newStatus) {
            status = newStatus
            notifyStatus(statusListeners, newStatus)
        }
    }

    private fun logReceivedPosition(event: PositionEvent) {
        // Worked example: stored 1000, now 1030 gives intervalSeconds 30 for the log line, then
        // the field is reset to 1030 for the next call.
        val interval = intervalSeconds
        intervalSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - interval
        logService.logInfo(LOG_TAG,
            String.format(
                "Received position: (%s, %s, %.0f, %s), interval: %d seconds, level: <%s>",
                event.latitude,
                event.longitude,
                event.accuracy,
                event.provider,
                intervalSeconds,
                accuracyLevel
            )
        )
        intervalSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
    }

    /**
     * With elapsed realtime, e.g. 5_000_000_000 ns becomes 5000 ms passed to scheduleAfter;
     * otherwise every location in a batch gets nearly the same current server-clock value.
     */
    private fun timestampFor(location: Location): ServerTime =
        if (useElapsedRealtime.get()) {
            Duration.ofMillis(location.elapsedRealtimeNanos / 1_000_000).let {
                serverClock.scheduleAfter(it)
            }
        } else {
            serverClock.currentState()
        }

    private fun sendLocationCount(result: LocationResult) {
        // Only batches with more than one location are reported, and only when an eventSink is
        // set; e.g. three locations timed 1000 and 4000 ms at the ends give count 3 and timeSpan
        // 3000.
        result.locations.takeIf { it.size > 1 }?.let { locations ->
            eventSink?.let { sink ->
                sink.pushEvent(
                    DataEvent(
                        TrackingEventSource.APP,
                        serverClock.currentState(),
                        "location-count",
                        JsonObject().apply {
                            addProperty("count", locations.size)
                            addProperty("timeSpan", locations.last().time - locations.first().time)
                        }
                    )
                )
            }
        }
    }

    /**
     * Takes the set as a parameter and locks it while callbacks run; a callback re-entering on the
     * same thread is allowed because the lock is reentrant.
     */
    private fun notifyStatus(
        listeners: Set<PositionStatusListener>,
        status: PositionProviderStatus
    ) {
        synchronized(listeners) {
            for (statusListener in listeners) {
                statusListener.onStatusChanged(status)
            }
        }
    }

    private fun handleLocation(location: Location) {
        // Logged before newPositionReceived, so the interval is measured between all received
        // locations, including mocked ones that are then dropped.
        PositionEvent.ofGPSProvider(location, timestampFor(location)).let {
            logReceivedPosition(it)
            newPositionReceived(it)
        }
    }

    private fun dispatchPosition(event: PositionEvent) {
        // Create a snapshot to avoid ConcurrentModificationException
        val snapshot = ArrayList(listeners)

        for (listener in snapshot) {
            // onEvent: station lookup listens there, the others get it through onPosition
            listener?.onEvent(event)
        }
    }

    private fun stopFusedLocation(onStopped: (() -> Unit)? = null) {
        // The callback field is cleared before removal starts, so a new request made meanwhile
        // builds a fresh callback.
        val fusedStopped = fusedLocationClient?.let { client ->
            locationCallback?.let { callback ->
                logService.logDebug(LOG_TAG, "PositionMonitor: stopFusedLocation()")
                locationCallback = null
                client.removeLocationUpdates(callback)
                    .addOnCompleteListener {
                        onStopped?.invoke()
                    }
                true
            }
        }

        // A null result covers both a missing client and a missing callback, so the continuation
        // still runs immediately; with a callback it runs only when removal completes.
        if (fusedStopped == null && onStopped != null) {
            onStopped()
        }
    }

    private fun updateStrategy() {
        // Outside TRACKING the current strategy is kept; a new one is built only when the
        // configured name differs.
        if (trackerState() != TrackerState.TRACKING) {
            return
        }
        val name = backgroundHighAccuracyStrategyName()
        if (accuracyStrategy.strategyName != name) {
            accuracyStrategy = strategyFactory.createStrategy(name)
        }
    }

    /**
     * Listener levels are reduced by weight through maxBy, with BALANCED passed as its default
     * argument; it holds the same lock as register and unregister.
     */
    private fun computeAccuracyLevel(): PositioningAccuracyLevel = synchronized(listeners) {
        listeners.map { listener ->
            listener.getAccuracyLevel()
        }.maxBy(PositioningAccuracyLevel.BALANCED) { it.weight }
    }

    private fun getOrCreateLocationCallback(): LocationCallback {
        if (locationCallback == null) {
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    logService.logDebug(LOG_TAG, "PositionMonitor: getFusedLocationCallBack()")

                    sendLocationCount(locationResult)

                    // Each batch goes through handleLocation either location by location or only
                    // via lastLocation, which may be null and then yields nothing.
                    if (collectAllLocations.get()) {
                        locationResult.locations.forEach { location ->
                            handleLocation(location)
                        }
                    } else {
                        locationResult.lastLocation?.let { handleLocation(it) }
                    }
                }
            }
        }

        return locationCallback as LocationCallback
    }

    /**
     * Locks the monitor instance, separate from the listeners lock, so concurrent start calls
     * build requests one at a time.
     */
    @Synchronized
    private fun setupLocationRequest() {
        logService.logDebug(LOG_TAG,
            "PositionMonitor: setupLocationSettingsRequests() -> " +
                "will create location request with $accuracyLevel, current status: $status"
        )

        val newLocationRequest =
            locationRequestFactory.create(accuracyLevel)

        // An equal request is re-checked against settings without removing updates; a different
        // one is stored first so checkLocationSettings builds from it once the old updates are
        // removed.
        if (!(newLocationRequest == locationRequest)) {
            logService.logDebug(LOG_TAG,
                "PositionMonitor: setupLocationSettingsRequests() -> " +
                    "!newLocationRequest.equals(currentLocationRequest) " +
                    "newRequestAccuracy=${newLocationRequest.priority} " +
                    "currentAccuracy=${locationRequest?.priority ?: 0}"
            )
            locationRequest = newLocationRequest
            stopFusedLocation {
                checkLocationSettings()
            }
        } else {
            logService.logDebug(LOG_TAG,
                "PositionMonitor: setupLocationSettingsRequests() " +
                    "-> We are reusing the currentLocationRequest | Accuracy: $accuracyLevel"
            )

            checkLocationSettings()
        }
    }

    private fun checkLocationSettings() {
        // Relies on setupLocationRequest having assigned locationRequest before every call.
        val locationSettingsRequest =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!).build()

        if (settingsClient == null) {
            settingsClient = LocationServices.getSettingsClient(context)
        }

        settingsClient?.checkLocationSettings(locationSettingsRequest)
            ?.addOnSuccessListener(::onSettingsSuccess)
            ?.addOnFailureListener(::onSettingsFailure)
    }

    private fun onSettingsSuccess(result: Any?) {
        // ENABLED is reported even when the permission or client check below then fails.
        updateStatus(PositionProviderStatus.ENABLED)

        if (checkPermission() && fusedLocationClient != null) {
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "PositionMonitor: setupLocationSettingsRequests() " +
                    "OnSuccessListener.onSuccess()"
            ).also(logService::write)

            // The same callback object is reused, so a repeated request with it replaces the
            // earlier one rather than adding a second stream; results arrive on the main looper.
            fusedLocationClient?.requestLocationUpdates(
                locationRequest!!,
                getOrCreateLocationCallback(),
                Looper.getMainLooper()
            )?.addOnFailureListener(onFailureListener)
        }
    }

    private fun onSettingsFailure(exception: Exception) {
        logService.logError(LOG_TAG,
            "PositionMonitor: setupLocationSettingsRequests() " +
                "OnFailureListener.onFailure()"
        )

        try {
            // A failure that is not an ApiException throws here, is caught below and only printed,
            // leaving status unchanged; unlisted status codes also change nothing.
            val sae = exception as ApiException
            logService.logError(LOG_TAG,
                "PositionMonitor: getStatusCode() -> ${CommonStatusCodes.getStatusCodeString(sae.statusCode)}"
            )

            when (sae.statusCode) {
                CommonStatusCodes.RESOLUTION_REQUIRED -> {
                    updateStatus(PositionProviderStatus.RESOLUTION_REQUIRED)
                    // Only a resolvable exception is passed to each status listener, under the
                    // set's lock.
                    if (exception is ResolvableApiException) {
                        synchronized(statusListeners) {
                            for (statusListener in statusListeners) {
                                statusListener.onResolvableApiException(exception)
                            }
                        }
                    }
                }
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                    updateStatus(PositionProviderStatus.SETTINGS_CHANGE_UNAVAILABLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startStatusListener() {
        // Same lookup and permission gates as start. Any existing listener is stopped first so
        // only one is active; API 24+ and older devices use different implementations, both
        // reporting through updateStatus.
        if (!isLookupEnabled) {
            logService.logDebug(LOG_TAG,
                "startStatusListener requested, but ignoring because isLookupEnabled == $isLookupEnabled"
            )
            return
        }

        if (!checkPermission()) return
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (locationManager == null) {
            Log.create(
                Log.Level.error,
                LOG_TAG,
                "Could not find LocationManager"
            ).also(logService::write)
            return
        }
        locationStatusListener?.stop(locationManager)
        locationStatusListener = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocationStatusListenerApi24(
                { status ->
                    updateStatus(status)
                },
                handler
            )
        } else {
            LocationStatusListenerLegacy(
                { status ->
                    updateStatus(status)
                },
                handler
            )
        }
        locationStatusListener?.start(locationManager)

        Log.create(
            Log.Level.debug,
            LOG_TAG,
            "PositionMonitor: startStatusListener() " +
                "locationStatusListener=${locationStatusListener?.hashCode()}"
        ).also(logService::write)
    }

    private fun stopStatusListener() {
        locationStatusListener?.also {
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "PositionMonitor: stopStatusListener() locationStatusListener=${it.hashCode()}"
            ).also(logService::write)
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            if (locationManager == null) {
                Log.create(
                    Log.Level.error,
                    LOG_TAG,
                    "Could not find LocationManager"
                ).also(logService::write)
                // Returning here leaves locationStatusListener set, so a later stopStatusListener
                // or startStatusListener can try to stop it again.
                return
            }
            it.stop(locationManager)
            locationStatusListener = null
        }
    }

    /**
     * Reached only when the last position listener unregisters.
     */
    private fun stopPositionMonitor() {
        Log.create(
            Log.Level.debug,
            LOG_TAG,
            "PositionMonitor: stopPositionMonitor"
        ).also(logService::write)
        stop()
        unregisterReceiver(context, settingsChangeReceiver)
    }

    companion object {
        private val LOG_TAG: String = PositionMonitor::class.java.simpleName
    }
}
