/*
 * Provides device locations as coroutine flows, with one shared stream for HIGH accuracy and one
 * for NORMAL. Each stream is a StateFlow fed by a fused-provider callback. When a first collector
 * appears, provider updates start and the stream is seeded with the last known location; when the
 * last collector leaves, updates stop. getLocation filters a stream by accuracy, age and distance,
 * applies a timeout, and meanwhile updates the shared status flow, which computeState seeds from
 * permission and settings. A single instance is kept in the companion object.
 */
package app.location2

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import ch.ubique.geo.location.exceptions.NoLocationException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.tasks.await
import app.location2.LocationAccuracy.HIGH
import app.location2.LocationAccuracy.NORMAL
import app.location2.LocationStatus.FOUND
import app.location2.LocationStatus.NOT_FOUND
import app.location2.LocationStatus.OFF
import app.location2.LocationStatus.OLD
import app.location2.LocationStatus.PERMISSION_DENIED
import location.extensions.ageMillis
import location.extensions.isWithinDistance
import location.extensions.timeout
import app.connection.mapper.DeviceIdentity as PermissionChecker

/**
 * The constructor is private, so instances come only from getInstance. The context is used at
 * construction for the fused client and the initial status. The subscription triggers also capture
 * it for later last-location lookups.
 */
class LocationService private constructor(
    context: Context,
    private val scope: CoroutineScope,
) {
    /**
     * Both requests are built once from the accuracy's interval and priority, and every later
     * start of updates reuses them.
     */
    private val highRequest: LocationRequest = createLocationRequest(HIGH)
    private val normalRequest: LocationRequest = createLocationRequest(NORMAL)

    private val fusedClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Each accuracy has its own callback object, so removing updates for one accuracy leaves the
     * other's updates running.
     */
    private val highCallback = LocationListener(HIGH)
    private val normalCallback = LocationListener(NORMAL)

    // --- State flow ---
    private val mutableState = MutableStateFlow(computeState(context))
    /**
     * This is a read-only view of the status. Only this class writes it, through computeState,
     * refreshState and the checks inside getLocation.
     */
    val state: StateFlow<LocationStatus> = mutableState.asStateFlow()

    // --- Per-accuracy location flows ---
    private val highLocation = MutableStateFlow<Location?>(null)
    /**
     * null means no location yet, and getLocation skips it with filterNotNull.
     */
    private val normalLocation = MutableStateFlow<Location?>(null)

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the two location
     * flows it subscribes to.
     */
    init {
        startSubscriptionCountTrigger(highLocation, HIGH, context)
        startSubscriptionCountTrigger(normalLocation, NORMAL, context)
    }

    companion object {
        private val TAG: String = LocationService::class.java.canonicalName!!
        private val TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(8L)
        fun createLocationRequest(accuracy: LocationAccuracy): LocationRequest = LocationRequest.create()
            .setInterval(accuracy.updateInterval)
            .setPriority(accuracy.updatePriority)

        /**
         * Volatile, so a thread that reads a non-null instance outside the lock sees the fully
         * built object.
         */
        @Volatile
        private var instance: LocationService? = null

        /**
         * Double-checked: the lock is taken only while instance is null. Only the first call's
         * context and scope are used, and later calls get the same instance whatever they pass.
         */
        fun getInstance(context: Context, coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob())): LocationService = instance ?: synchronized(this) {
            instance ?: LocationService(context, coroutineScope).also { instance = it }
        }
    }

    /**
     * first() ends collection after one usable location. This drops the subscriber, and when the
     * count reaches 0, updates are stopped.
     */
    suspend fun getCurrentLocation(locationAccuracy: LocationAccuracy, timeOutInMillis: Long = TIMEOUT_MILLIS): Location = getLocation(locationAccuracy, timeOutInMillis).first()

    @SuppressLint("MissingPermission")
    @Throws(NoLocationException::class)
    suspend fun getLastLocation(context: Context): Location {
        // The permission is checked here because the fused client call is annotated to suppress
        // the missing-permission lint.
        if (!PermissionChecker.hasLocationPermission(context)) throw NoLocationException("Last location is not available because permission is not granted.")
        // lastLocation can complete with null, for example when no fix has been recorded yet. That
        // case is turned into the same exception type.
        return fusedClient.lastLocation.await() ?: throw NoLocationException("Last location is not available.")
    }

    /**
     * Returns a cold flow. The filter chain is only assembled here, and the source gains a
     * subscriber, which starts updates, only when the caller collects. lastLocation is local to
     * this call, so the distance baseline is shared only by collections of this returned flow.
     */
    suspend fun getLocation(
        locationAccuracy: LocationAccuracy,
        timeOutInMillis: Long = TIMEOUT_MILLIS,
        thresholdMeters: Int = 15,
    ): Flow<Location> = coroutineScope {
        var lastLocation: Location? = null
        // Any accuracy other than HIGH reads the normal stream.
        val source = if (locationAccuracy == HIGH) highLocation else normalLocation

        source
            .filterNotNull()
            .filter { location ->
                // All checks are evaluated, since the usability check may update the state
                val available = locationAccuracy != HIGH || hasSubscribers()
                // This is evaluated before the && short-circuit so that isLocationUsable can set
                // OLD even when another check rejects the location.
                val usable = isLocationUsable(location, locationAccuracy)
                // A location within thresholdMeters of the last emitted one is dropped. For
                // example, with the default 15 m, a fix 10 m away is skipped, while the first fix
                // always passes because lastLocation is null.
                val farEnough = !location.isWithinDistance(lastLocation, thresholdMeters)
                // Worked case for HIGH with status OFF: available is false, so every location is
                // dropped until the timeout. The timeout block then leaves OFF in place, because
                // hasSubscribers is also false.
                available && usable && farEnough
            }
            .timeout(timeOutInMillis) {
                // --- State inference ---
                if (locationAccuracy == HIGH && hasSubscribers() && mutableState.value != LocationStatus.OLD) {
                    mutableState.value = NOT_FOUND
                }
                throw NoLocationException("Timeout")
            }
            .onEach {
                // lastLocation is updated only after a location is emitted, so the distance filter
                // always compares against what the collector last received.
                lastLocation = it
                // --- State inference ---
                if (locationAccuracy == HIGH) {
                    // Any emitted HIGH location sets FOUND, replacing an OLD or NOT_FOUND set
                    // earlier.
                    mutableState.value = FOUND
                }
            }
    }

    /**
     * Collects one HIGH location and discards it. The collection starts updates and seeds the
     * stream, and its end stops them again. A timeout reaches the caller as NoLocationException.
     */
    suspend fun prefetchLocation() {
        getCurrentLocation(HIGH)
    }

    // --- State computation ---
    fun refreshState(context: Context) {
        // Replaces any status inferred by getLocation, such as FOUND, OLD or NOT_FOUND, with
        // PERMISSION_DENIED, OFF or UNKNOWN.
        mutableState.value = computeState(context)
    }

    /**
     * Permission is checked before the enabled flag, so a device with location off and no
     * permission reports PERMISSION_DENIED.
     */
    private fun computeState(context: Context): LocationStatus = when {
        !PermissionChecker.hasLocationPermission(context) -> LocationStatus.PERMISSION_DENIED
        !PermissionChecker.isLocationEnabled(context) -> LocationStatus.OFF
        else -> LocationStatus.UNKNOWN
    }

    /**
     * Observes [location] subscription count and starts/stops FusedLocationProviderClient
     * updates for [locationAccuracy] when subscriptions transitions between 0 and ≥1.
     * Also fetches last known location on first subscriber.
     */
    private fun startSubscriptionCountTrigger(
        location: MutableStateFlow<Location?>,
        locationAccuracy: LocationAccuracy,
        context: Context,
    ) {
        // Updates run only while the flow has at least one collector. distinctUntilChanged turns
        // the count into 0↔≥1 edges, so a second subscriber neither re-requests updates nor
        // refetches the last location.
        location.subscriptionCount
            .map { it != 0 }
            .distinctUntilChanged()
            .onEach { subscribed ->
                if (subscribed) {
                    try {
                        // Seeding with the last known location lets a new collector get a value
                        // before the first fix arrives. getLocation still drops it if it is too
                        // old or too inaccurate.
                        location.value = getLastLocation(context)
                    } catch (_: Exception) { /* updates are started regardless */ }
                    startUpdates(locationAccuracy)
                } else {
                    // Reached when the last collector leaves. The stream keeps its last value, so
                    // if the next last-location lookup fails, a new collector first sees that
                    // older value, and getLocation's age check decides whether it passes.
                    stopUpdates(locationAccuracy)
                }
            }
            .launchIn(scope)
    }

    /**
     * Reads only the status, not the subscription count. It is true unless the status is OFF or
     * PERMISSION_DENIED, so UNKNOWN, FOUND, OLD and NOT_FOUND all count.
     */
    private fun hasSubscribers(): Boolean {
        return stateNot(OFF, PERMISSION_DENIED)
    }

    /**
     * True when the current status matches none of the given values.
     */
    private fun stateNot(vararg passed: LocationStatus) = !passed.contains(mutableState.value)

    @SuppressLint("MissingPermission")
    private fun startUpdates(locationAccuracy: LocationAccuracy) {
        // HIGH uses the high request and callback, and every other accuracy uses the normal pair.
        // This matches the stream choice in getLocation and the callback choice in stopUpdates.
        val request: LocationRequest
        val callback: LocationCallback
        if (locationAccuracy == HIGH) {
            request = highRequest
            callback = highCallback
        } else {
            request = normalRequest
            callback = normalCallback
        }
        // Callbacks are delivered on the main looper. They only write StateFlow values, so no
        // extra synchronization is needed there.
        fusedClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
    }

    private fun stopUpdates(locationAccuracy: LocationAccuracy) {
        if (locationAccuracy == HIGH) fusedClient.removeLocationUpdates(highCallback)
        else fusedClient.removeLocationUpdates(normalCallback)
    }

    private fun isLocationUsable(location: Location?, locationAccuracy: LocationAccuracy) = when {
        location == null -> false
        else -> {
            // The age must be strictly below the threshold. A fix exactly at ageThreshold counts
            // as too old.
            val ageOk = location.ageMillis() < locationAccuracy.ageThreshold
            // Accuracy is also compared strictly: a fix whose accuracy equals accuracyInMeters
            // fails.
            val accuracyOk = location.accuracy < locationAccuracy.accuracyInMeters
            // --- State inference ---
            if (accuracyOk && !ageOk && locationAccuracy == HIGH) {
                // OLD is set only for a fix that is accurate enough but too old. An inaccurate fix
                // leaves the status alone, whatever its age.
                mutableState.value = OLD
            }
            ageOk && accuracyOk
        }
    }


    /**
     * An inner class, so it can write the service's location flows directly. One instance per
     * accuracy is created at construction.
     */
    private inner class LocationListener(private val locationAccuracy: LocationAccuracy) : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Only the newest location in a batched result is published. Earlier ones are dropped.
            val location = locationResult.lastLocation
            if (locationAccuracy == HIGH) {
                highLocation.value = location
            } else {
                normalLocation.value = location
            }
        }
    }
}
