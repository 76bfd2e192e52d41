/*
 * Abstract base for activity callbacks; subclasses implement both onActivity and onError, as
 * CheckoutWarningMonitorImpl does.
 */
package motion

import com.zalririx.sdk.internal.domains.events.ActivityEvent

/**
 * Told about each detected user activity (walking, in vehicle, ...) and about recognition errors.
 */
abstract class ActivityListener {
    abstract fun onActivity(activityEvent: ActivityEvent)

    abstract fun onError(exception: Exception)
}
