/*
 * Drives an analog clock face from the system time. While the view is attached, a timer thread
 * fires every 50 ms, works out hand angles from LocalTime.now() and posts them to the UI thread,
 * where they become view rotations. The timer is created on attach. It is cancelled on detach, or
 * by the task itself once it sees the view is no longer attached.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.cockpit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.CockpitClockBinding
import java.time.LocalTime
import java.time.temporal.ChronoField
import java.util.Timer
import java.util.TimerTask

class CockpitClockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: CockpitClockBinding = CockpitClockBinding.inflate(LayoutInflater.from(context), this)
    private var timer: Timer? = null

    private fun applyHandRotations(
        clock: CockpitClockBinding,
        hourRotationDegrees: Float,
        minuteRotationDegrees: Float,
        secondRotationDegrees: Float
    ) {
        clock.clockHandHours.rotation = hourRotationDegrees
        clock.clockHandMinutes.rotation = minuteRotationDegrees
        clock.clockHandSeconds.rotation = secondRotationDegrees
    }

    private fun setTime(time: LocalTime) {
        // The hour hand turns 30° per hour, plus fractions for minutes and seconds. Hours 13–23
        // give angles past 360: 14:30:00 gives (14 + 0.5) * 30 = 435°, which looks the same as
        // 75°.
        val hourRotationDegrees = ((time.hour + time.minute / 60.0f + time.second / 3600.0f) * 30)
        // The minute hand steps 6° per whole minute and ignores seconds.
        val minuteRotationDegrees = time.minute * 6.0f
        // At 29.0 s this gives 29 / 58 * 360 = 180°. From 58 s on the value passes 360 and is
        // clamped, so the hand holds at the top until the seconds roll over to 0.
        val secondRotationDegrees = minOf(
            360f,
            (time.second + time.get(ChronoField.MILLI_OF_SECOND) / 1000.0f) / 58.0f * 360 // the second hand completes its turn at 58 seconds and waits there
        )
        val clock = binding
        // The angles are computed on the timer thread, but view properties must be changed on the
        // UI thread, so applying them is posted.
        post { applyHandRotations(clock, hourRotationDegrees, minuteRotationDegrees, secondRotationDegrees) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        timer = Timer(false).also {
            it.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // If a tick arrives after detachment, the task stops the timer from inside
                    // instead of updating the view.
                    if (isAttachedToWindow) {
                        val time = LocalTime.now()
                        setTime(time)
                    } else {
                        timer?.cancel()
                        timer = null
                    }
                }
            }, 0, 50) // update every 50 ms
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
        timer = null
    }
}
