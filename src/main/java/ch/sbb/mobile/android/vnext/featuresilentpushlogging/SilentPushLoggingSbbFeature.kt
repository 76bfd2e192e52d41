/*
 * Turns silent-push logging on and off from the remote feature flag and queues message ids for the
 * upload worker. onStartup must run with isStartup true before the other members, because it sets
 * the lateinit WorkManager and table; otherwise they throw. An enabled flag schedules
 * SilentPushLogWorker and a disabled one cancels it, while logSilently stores ids in the same
 * table that the worker drains.
 */
package ch.sbb.mobile.android.vnext.featuresilentpushlogging

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.db.tables.SilentPushLoggingDbTable
import app.feature.control.FeatureModule
import app.feature.control.FeatureToggle
import app.feature.control.SilentPushLogger
import ch.sbb.mobile.android.vnext.common.dto.FeatureInfoDto
import java.util.concurrent.TimeUnit

@Suppress("unused")
class SilentPushLoggingSbbFeature : FeatureModule(), SilentPushLogger {

    companion object {
        private val TAG = SilentPushLoggingSbbFeature::class.java.simpleName
    }

    private lateinit var silentPushLoggingDbTable: SilentPushLoggingDbTable
    private lateinit var workManager: WorkManager


    override val id: FeatureToggle
        get() = FeatureToggle.SILENT_PUSH_LOGGING


    override fun onFeatureInfo(context: Context, featureDto: FeatureInfoDto) {
        if (featureDto.enabled) {
            startWorker()
        } else {
            stopWorker()
        }
    }

    override fun onStartup(context: Context, isStartup: Boolean) {
        if (!isStartup) return
        workManager = WorkManager.getInstance(context.applicationContext)
        silentPushLoggingDbTable = SilentPushLoggingDbTable(context.applicationContext)
    }

    override suspend fun logSilently(messageId: String): Boolean {
        return silentPushLoggingDbTable.storeOne(messageId)
    }

    private fun startWorker() {
        // Runs every 30 minutes, and only while the device has a network connection, since each
        // run sends requests.
        val silentPushLoggingWorkRequest = PeriodicWorkRequest
            .Builder(SilentPushLogWorker::class.java, 30, TimeUnit.MINUTES)
            .setConstraints(
                Constraints
                    .Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        // The unique name TAG combined with KEEP means a repeated enabled flag leaves the existing
        // schedule in place rather than restarting its 30-minute period; stopWorker cancels the
        // work by the same name.
        workManager.enqueueUniquePeriodicWork(
            TAG,
            ExistingPeriodicWorkPolicy.KEEP,
            silentPushLoggingWorkRequest
        )
    }

    private fun stopWorker() {
        workManager.cancelUniqueWork(TAG)
    }
}
