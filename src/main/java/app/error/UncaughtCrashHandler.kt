/*
 * Serves as a thread's uncaught-exception handler. On a crash it writes an error log entry,
 * dispatches a CRASHED lifecycle event stamped with device time, cancels a notification, finishes
 * the app's tasks and then exits the process. The steps run in that order on the crashing thread,
 * so the log and the crash report are issued before the process ends.
 */
package app.error

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent
import di.providers.SdkComponentHolder
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import logging2.LogSink
import servertime.OffsetType
import servertime.ServerTime
import com.zalririx.sdk.internal.domains.Log as SdkLog

class UncaughtCrashHandler(
    private val context: Context,
    private val logService: LogSink
) : Thread.UncaughtExceptionHandler {

    private var notification: Notification? = null

    private fun reportCrash() {
        // Any failure here is only logged, so the remaining shutdown steps still run.
        try {
            SdkComponentHolder.getOrCreateComponent(context).lifeCycleMonitor().dispatch(
                LifeCycleEvent(
                    LifeCycleEvent.LifeCycleState.CRASHED,
                    ServerTime(OffsetType.DEVICE_TIME, Instant.now())
                )
            )
        } catch (t: Throwable) {
            Log.e(TAG, t.message, t)
        }
    }

    /**
     * Cancels whatever notification was posted under id 10101.
     */
    fun Context.cancelNotification() = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
        10101
    )

    fun Context.finishAppTasks() {
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks.forEach {
            it.finishAndRemoveTask()
        }
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        val crashLogEntry = SdkLog.create(
            SdkLog.Level.error,
            TAG,
            "Unhandled exception thrown, app will be killed.",
            ex
        )
        writeLog(crashLogEntry)
        reportCrash()
        context.cancelNotification()
        context.finishAppTasks()
        // exitProcess does not return, so the process ends here with status 0.
        createHaltRunnable().run()
    }

    internal fun setNotification(notification: Notification?) {
        this.notification = notification
    }

    fun writeLog(logEntry: SdkLog) { logService.write(logEntry) }

    fun createHaltRunnable(): Runnable = Runnable { exitProcess(0) }

    companion object {
        private val delayMillis = TimeUnit.SECONDS.toMillis(2)

        const val TAG = "UncaughtHandler"

    }
}
