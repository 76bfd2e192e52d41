/*
 * Replays the points read from a GeoJSON asset as position events on the main thread, one per
 * second, and then reports that the replay has ended. setListener schedules every event in
 * advance. A SharedPreferences index records how far the replay got, so a later call resumes after
 * the last point that was delivered.
 */
package position

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.auth.AssetFeatureLoader
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.internal.domains.LocationProvider
import com.zalririx.sdk.internal.domains.events.PositionEvent
import logging2.LogSink
import logging2.logInfo
import timing.TrackingTimer

/**
 * Replays test locations (the points of the first ring of each feature in the asset
 * "testLocations.geojson") to a listener, one position per interval, instead of real positions.
 */
class FakePositionProvider(
    private val serverClock: TrackingTimer,
    private val logService: LogSink,
    private val loader: AssetFeatureLoader,
    private val context: Context,
    private val preferences: SharedPreferences
) {
    interface Listener {
        fun onStopped()
        fun onPosition(positionEvent: PositionEvent)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
        // A missing asset, or one without features, gives an empty list. Each feature contributes
        // the points of its first ring, or none when it has no geometry.
        val points = loader.load(ASSET)?.takeIf { it.hasFeatures() }?.features().orEmpty()
            .flatMap { it.geometry()?.ringList?.firstOrNull().orEmpty() }
        logService.logInfo(TAG, "replaying ${points.size} test locations")
        // For example, with 5 points and a stored index of 3, the replay starts at the fourth
        // point. An index of 5 or more is coerced to 5, fails the check and restarts at 0.
        val start = preferences.getInt(KEY_INDEX, 0).coerceIn(0, points.size).takeIf { it < points.size } ?: 0
        points.drop(start).forEachIndexed { i, point ->
            handler.postDelayed({
                // Stores the index of the next point to play, so with start 3 the first event
                // saves 4.
                preferences.edit().putInt(KEY_INDEX, start + i + 1).apply()
                // The listener field is read when each event fires, so a later setListener call
                // redirects the events still pending.
                this.listener?.onPosition(
                    PositionEvent(GeoJsonPoint.create(point.longitude(), point.latitude()), LocationProvider.UNKNOWN,
                        10f, serverClock.currentState(), null, null)
                )
            }, INTERVAL_MS * (i + 1))
        }
        // Fires one interval after the last point. With 5 points from start 3, points arrive at 1
        // s and 2 s, and onStopped at 3 s. With no points, onStopped fires after 1 s.
        handler.postDelayed({ this.listener?.onStopped() }, INTERVAL_MS * (points.size - start + 1))
    }

    private companion object {
        const val TAG = "FakePositionProvider"
        const val ASSET = "testLocations.geojson"
        const val KEY_INDEX = "fake_position_index"
        const val INTERVAL_MS = 1_000L
    }
}
