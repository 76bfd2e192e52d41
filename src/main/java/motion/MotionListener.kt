/*
 * Single-method callback for MotionData readings, usable as a lambda.
 */
package motion

fun interface MotionListener {
    fun onMotionData(motionData: MotionData)
}
