/*
 * Counts as a tap when the movement on each axis is within the scaled touch slop and the time
 * since the down event is strictly below the tap timeout; for example, with a slop of 24 px, a
 * move of 10 px by 30 px is not a tap.
 */
package app.extensions

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

fun MotionEvent.isTap(
    context: Context,
    startX: Float,
    startY: Float,
    downEventTime: Long
): Boolean {
    val moveX   = abs(startX - x)
    val moveY   = abs(startY - y)
    val elapsed = eventTime - downEventTime
    val tapSlop = ViewConfiguration.get(context).scaledTouchSlop
    val maxTap  = ViewConfiguration.getTapTimeout()
    return (moveX <= tapSlop && moveY <= tapSlop && elapsed < maxTap)
}
