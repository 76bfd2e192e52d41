package app.dates

import android.os.SystemClock
import android.view.View

/**
 * Click listener that reports three clicks in a row, each within [maxIntervalMillis] of the one before.
 */
abstract class TripleClickListener(private val maxIntervalMillis: Long = 500L) : View.OnClickListener {

    private var clickCount = 0
    private var lastClickTime = 0L

    abstract fun onTripleClickDetected(view: View?)

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        clickCount = if (clickCount > 0 && now - lastClickTime <= maxIntervalMillis) clickCount + 1 else 1
        lastClickTime = now
        if (clickCount == 3) {
            clickCount = 0
            onTripleClickDetected(v)
        }
    }
}
