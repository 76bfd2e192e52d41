/*
 * Bridges the platform's activity recognition updates and the device's motion sensors to
 * registered listeners. Adding the first listener, when permission is granted, registers this
 * object as a receiver for a private broadcast action. It then asks the recognition client to
 * deliver results through a PendingIntent aimed at that action; removing the last listener undoes
 * both steps. Each broadcast becomes an ActivityEvent with an adjusted timestamp, and that event
 * is fanned out to a snapshot of the listeners. Separately, one raw motion listener is wrapped in
 * a RawMotionCollector and fed linear acceleration and gravity sensor events. Start and stop
 * failures are logged and passed to each listener's onError.
 */
package app.activity

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.utils.ActivityPermissionChecker
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.events.ActivityEvent
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityRecognitionResult
import events.ComponentType
import events.LifeCycleRegistrant
import logging2.LogSink
import logging2.logDebug
import logging2.logError
import logging2.logErrorWithThrowable
import logging2.logInfo
import motion.ActivityListener
import motion.ActivitySource
import motion.MotionListener
import motion.RawMotionCollector
import motion.RawMotionListener
import motion.toMotionData
import servertime.ServerTime
import servertime.OffsetType
import timing.TrackingTimer

/**
 * The same instance is both the runtime BroadcastReceiver passed to registerReceiver and
 * unregisterReceiver, and the ActivitySource handed to lifecycle visitors.
 */
class ActivityDetector(
    private val context: Context,
    private val activityRecognitionClient: ActivityRecognitionClient,
    private val serverClock: TrackingTimer,
    private val activityPermissionChecker: ActivityPermissionChecker,
    private val logService: LogSink,
) : BroadcastReceiver(), ActivitySource {

    /**
     * Guarded by synchronizing on the list itself in addListener and removeListener. Its size
     * moving from zero to one starts updates, and moving back to zero stops them.
     */
    val activityListeners = mutableListOf<ActivityListener>()
    /**
     * Holds at most one motion sink. Each addRawMotionListener call replaces it, and
     * removeRawMotionListener clears it. It can be read publicly but is only set inside this
     * class.
     */
    var rawMotionListener: MotionListener? = null
        private set

     // Notify the listeners an error has occurred.
    fun notifyError(e: Exception) {
        // Copy to avoid concurrentModificationException
        val listeners = ArrayList(activityListeners)
        listeners.forEach { it.onError(e) }
    }

    // Used to send back an exception that occurred while stopping activity updates.
    private fun onStopFailed(e: Exception) {
        logService.logErrorWithThrowable(TAG, "Failed to disable activity recognition", e)
        // Runs from the failure callback of removeActivityUpdates. When stopUpdates was reached
        // through removeListener, the list is already empty, so only the log records the failure.
        notifyError(e)
    }

     // Used to send back an exception that occurred
    // requesting activity updates.
    private fun onStartFailed(e: Exception) {
        // Runs from the failure callback of requestActivityUpdates. It writes an error-level entry
        // that carries the exception, then forwards the exception to every current listener.
        Log.create(Log.Level.error, TAG, "Updates Not Enabled", e).apply { logService.write(this) }
        notifyError(e)
    }

    override fun addListener(activityListener: ActivityListener) {
        // Permission is checked before taking the lock. Without it the listener is not stored and
        // gets no onError; only a warning is logged.
        if (!hasPermission()) {
            Log.create(Log.Level.warn, TAG, "Activity permission not granted, will abort.").apply {
                logService.write(this)
            }
            return
        }
        synchronized(activityListeners) {
            // Duplicates are ignored. For example, adding A makes the size 1 and starts updates;
            // adding B makes it 2; adding A again changes nothing.
            if (!activityListeners.contains(activityListener)) {
                activityListeners.add(activityListener)
                if(activityListeners.size == 1) {
                    startUpdates()
                }
            }
        }
    }

    override fun removeListener(activityListener: ActivityListener) {
        Log.create(
            Log.Level.debug,
            TAG,
            "unregister() activityListener=${activityListener.hashCode()} containing ${activityListeners.size} elements",
        )
            .apply { logService.write(this) }

        synchronized(activityListeners) {
            // Removing from an empty list does nothing. Removing an unknown listener leaves the
            // size unchanged, so no stop happens. Removing the last one triggers stopUpdates.
            if (activityListeners.isNotEmpty()) {
                activityListeners.remove(activityListener)
                if (activityListeners.isEmpty()){
                    stopUpdates()
                }
            }
        }
    }

    fun createPendingIntent(): PendingIntent {
        // The explicit package keeps the broadcast inside this app. The action matches the filter
        // registered in startUpdates.
        val mIntentService = Intent(ACTION_ACTIVITY_TRANSITION).setPackage(context.packageName)
        // Start and stop each build an equivalent PendingIntent with the same request code and
        // intent, which lets removeActivityUpdates match the registered one. FLAG_MUTABLE lets the
        // recognition service attach its result extras.
        return PendingIntent.getBroadcast(
            context,
            0,
            mIntentService,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )
    }


    // This will start the request for the activity recognition updates to be removed.
    // onUpdatesRemoved is executed if it is successful and onStopFailed if not.
    fun stopUpdates() {
        try {
            // unregisterReceiver throws when the receiver is not registered. The exception is
            // swallowed so that the update request is still cancelled.
            context.unregisterReceiver(this)
        } catch (ex: Exception) {
            logService.logDebug(TAG, "Already unregistered")
        }

        val pendingIntent = createPendingIntent()
        // Asynchronous: the outcome arrives later through onUpdatesRemoved or onStopFailed.
        activityRecognitionClient
            .removeActivityUpdates(pendingIntent)
            .addOnSuccessListener(::onUpdatesRemoved)
            .addOnFailureListener(::onStopFailed)
    }

    // This registers the receiver and requests the activity updates.
    // onUpdatesEnabled is executed if it is successful and onStartFailed if not.
    fun startUpdates() {
        val intentFilter = IntentFilter(ACTION_ACTIVITY_TRANSITION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, runtime receivers must declare whether they are exported. Not
            // exported means other apps cannot deliver this action here.
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, intentFilter)
        }

        // The detection interval in milliseconds, which the recognition API treats as a hint
        // rather than a fixed rate.
        val intervalMs = 5000L
        val pendingIntent: PendingIntent = createPendingIntent()

        activityRecognitionClient.requestActivityUpdates(
            intervalMs,
            pendingIntent,
        )
            .addOnSuccessListener(::onUpdatesEnabled)
            .addOnFailureListener(::onStartFailed)
    }

    /**
     * One listener object serves both sensors, so stopRawMotion can detach both with a single
     * unregisterListener call.
     */
    private val sensorListener: SensorEventListener =
        object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {
                event?.let {
                    // Events that arrive after rawMotionListener is cleared are dropped.
                    rawMotionListener?.onMotionData(event.toMotionData())
                }
            }
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }

    fun startRawMotion() {
        logService.logDebug(TAG, "Requesting raw motion updates")
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val linearAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
        val gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)
        // Both sensors report to the same listener at the fastest available rate.
        sensorManager.registerListener(sensorListener, linearAcceleration, SensorManager.SENSOR_DELAY_FASTEST)
        sensorManager.registerListener(sensorListener, gravity, SensorManager.SENSOR_DELAY_FASTEST)
    }

    fun stopRawMotion() {
        logService.logDebug(TAG, "Stopping raw motion updates")
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.unregisterListener(sensorListener)
    }

    override fun removeRawMotionListener(rawMotionListener: RawMotionListener?) {
        this.rawMotionListener = null
        stopRawMotion()
    }

    // This BroadcastReceiver intercepts the broadcasts and filters the intents
    // We are only concerned with the activity recognition events
    // This is the method that receives the broadcasted event and passes the detected
    // activities on to the activity listeners
    override fun onReceive(context: Context, intent: Intent) {
        // extractResult yields null when the intent carries no recognition result; that case only
        // writes the "NO activities" log line.
        val result = ActivityRecognitionResult.extractResult(intent)
        result?.probableActivities?.let {
            logService.logInfo(TAG, "activities detected")
            // The event time is the result's epoch milliseconds with whatever
            // serverClock.getInterval() returns added to it, tagged as a server-clock offset.
            val instant = Instant.ofEpochMilli(result.time).add(serverClock.getInterval())
            val serverTime = ServerTime(OffsetType.OFFSET_SERVER_CLOCK, instant)
            val activityDetected = ActivityEvent(TrackingEventSource.APP, serverTime).apply {
                // Each probable activity is passed to setActivity in the order the result lists
                // them.
                it.forEach(::setActivity)
            }
            // Copy to avoid concurrentModificationException
            val listeners = ArrayList(activityListeners)
            listeners.forEach {
                it.onActivity(activityDetected)
            }
        } ?: logService.logInfo(TAG, "got broadcast but NO activities detected")
    }

    override fun addRawMotionListener(rawMotionListener: RawMotionListener) {
        if (!hasPermission()) {
            Log.create(Log.Level.warn, TAG, "Activity permission not granted, will abort.").apply {
                logService.write(this)
            }
            return
        }
        // Each call replaces any earlier collector. The new collector uses serverClock for its
        // timing.
        this.rawMotionListener = RawMotionCollector(rawMotionListener, serverClock)
        startRawMotion()
    }

    private fun onUpdatesRemoved(it: Void?) {
        logService.logInfo(TAG, "Activity Updates Removed")
    }

    private fun onUpdatesEnabled(it: Void?) {
        Log.create(Log.Level.info, TAG, "Activity Updates Enabled").apply { logService.write(this) }
    }

    /**
     * Checked on every add, so a permission revoked later blocks only new listeners.
     */
    private fun hasPermission(): Boolean = activityPermissionChecker.hasActivityPermission()

    override fun getType(): ComponentType {
        return ComponentType.activity
    }

    override fun accept(visitor: LifeCycleRegistrant) {
        visitor.visitActivity(this)
    }

    companion object {
        /**
         * Shared by the intent filter and the PendingIntent; the two must match for broadcasts to
         * reach onReceive.
         */
        private const val ACTION_ACTIVITY_TRANSITION = "com.zalririx.sdk.internal.utils.DETECTED_ACTIVITIES"
        private val TAG = ActivityDetector::class.java.simpleName
    }
}
