/*
 * Runs tracking as an Android foreground service with an ongoing notification and a background
 * executor for checkout callbacks. onCreate sets up the SDK, the executor, an event publisher, a
 * log sink built on that publisher and a crash handler, which it installs as the process-wide
 * default after saving the previous one. onStartCommand takes the intent's custom notification or
 * builds one, gives it to the crash handler and moves the service to the foreground under id
 * 10101. onDestroy shuts the executor down, cancels that notification and restores the saved
 * handler, and clients in the same process reach the instance through LocalBinder.
 */
package com.zalririx.sdk.internal.services.tracking

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import app.tracking3.ResultListener

import com.zalririx.sdk.R
import com.zalririx.sdk.internal.domains.Log

import app.error.SdkFactory
import app.error.UncaughtCrashHandler

import logging2.LogSink
import logging.LogSinkImpl

import app.auth.CheckoutCallback
import app.auth.ContentLogger
import app.auth.TaskExecutor

/**
 * A simple service to handle a foreground tracking-service and its lifecycle.
 */
open class TrackingServiceImpl : Service(), ResultListener {

    /**
     * Id of the notification channel used for the foreground notification.
     */
    private val CHANNEL_ID = "ZalririxID"

    private val tag = TrackingServiceImpl::class.java.simpleName
    private val binder = LocalBinder()
    /**
     * Each of these is null until onCreate assigns it; log() checks logService for that case.
     */
    private var eventPublisher: ContentLogger? = null
    private var executor: TaskExecutor? = null
    private var crashHandler: UncaughtCrashHandler? = null
    /**
     * Holds whatever default handler was installed before onCreate replaced it, so onDestroy can
     * put it back.
     */
    private var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

    private var logService: LogSink? = null

    /**
     * Assigned in onCreate and read again in onDestroy, so it has no value before onCreate runs.
     */
    lateinit var context: Context

    override fun onCreate() {
        super.onCreate()

        // This runs before logService is assigned, so it takes log()'s null branch and does not
        // reach the sink.
        log(Log.create(Log.Level.debug, tag, "onCreate() hashCode=" + hashCode()))

        context = applicationContext
        initializeLibrary(context)

        executor = TaskExecutor()

        val publisher = ContentLogger(context, executor)
        eventPublisher = publisher

        // From here on log() writes through this sink, which is built on the same publisher that
        // receives events.
        val service = LogSinkImpl(publisher)
        logService = service

        crashHandler = createCrashHandler(context, service)

        // Read before the set call below; reading it afterwards would capture the crash handler
        // itself and onDestroy would restore the wrong handler.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

    override fun onDestroy() {
        super.onDestroy()

        log(Log.create(Log.Level.debug, tag, "onDestroy() hashCode=" + hashCode()))

        executor?.shutdown()

        (context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(
            10101
        )

        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With START_STICKY the system may restart the service with a null intent; the
        // notification is then built locally.
        var notification = intent?.getParcelableExtra<Notification>("custom_notification")

        if (notification == null) {
            notification = buildNotification()
        }

        // Updated on every start command, so the crash handler always holds the notification
        // currently shown.
        crashHandler?.setNotification(notification)

        log(Log.create(Log.Level.debug, tag, "onStartCommand() startId=" + startId + " hashCode=" + hashCode()))

        startForeground(10101, notification)

        return START_STICKY
    }

    private fun createNotificationChannel(context: Context) {
        val title: String = context.getString(R.string.NotificationTitle)

        val importance = NotificationManager.IMPORTANCE_DEFAULT

        val mChannel = NotificationChannel(CHANNEL_ID, title, importance)

        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createNotificationChannel(mChannel)
    }

    /**
     * The builder only refers to CHANNEL_ID; the channel itself is registered just before build,
     * and only on O and above.
     */
    fun buildNotification(): Notification {
        val builder = createNotificationBuilder()
            .setSmallIcon(R.drawable.icon_notification)
            .setContentTitle(getString(R.string.NotificationTitle))
            .setContentText(getString(R.string.NotificationJourneyOngoing))
            .setOngoing(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannels are required for Notifications on O and above.
            createNotificationChannel(applicationContext)
        }

        return builder.build()
    }

    /**
     * Logs the msg through the log service, if there is one.
     */
    private fun log(msg: Log) {
        if (logService == null) {
            msg.message()
        } else {
            logService!!.write(msg)
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Binder giving local clients access to this service.
     */
    inner class LocalBinder : Binder() {
        /**
         * Returns the enclosing service instance, so a bound client in the same process calls its
         * methods directly.
         */
        val service: TrackingServiceImpl
            get() = this@TrackingServiceImpl
    }

    /**
     * The callback runs on the executor, not on the caller's thread; if executor is still null the
     * callback is not run.
     */
    override fun onResult(callable: CheckoutCallback) {
        executor?.execute {
            log(Log.create(Log.Level.debug, tag, "doBackgroundTask()"))
            // runs the task in background on the executor
            callable.call()
        }
    }

    fun createCrashHandler(context: Context, logService: LogSink): UncaughtCrashHandler {
        return UncaughtCrashHandler(context, logService)
    }

    fun initializeLibrary(context: Context) {
        SdkFactory.getOrCreateSdk(context)
    }

    fun createNotificationBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(this, CHANNEL_ID)
    }
}
