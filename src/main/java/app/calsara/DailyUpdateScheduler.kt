/*
 * Schedules and cancels a daily background run of CalsaRaMobileUpdater through WorkManager,
 * handing it the settings as JSON plus a force flag. Both methods use the same unique work name,
 * so cancelling stops whatever scheduleDailyUpdate enqueued.
 */
package app.calsara

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import ch.sbb.spc.CalsaRaMobileSettings
import ch.sbb.spc.CalsaRaMobileUpdater
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import org.slf4j.LoggerFactory

object DailyUpdateScheduler {
    private val WORK_NAME = "calsara_daily_job"
    private val LOG = LoggerFactory.getLogger(
        DailyUpdateScheduler::class.java
    )

    @JvmStatic
    fun scheduleDailyUpdate(
        context: Context,
        settings: CalsaRaMobileSettings,
        forceUpdate: Boolean
    ) {
        LOG.info("start daily update")

        // Settings travel as one Gson JSON string because Data holds only primitive values and
        // strings; the JSON must stay within Data's size limit, or build throws.
        val settingsJson = Gson().toJson(settings)
        val inputData = Data.Builder()
            .putBoolean("force_update", forceUpdate)
            .putString("settings_json", settingsJson)
            .build()

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = PeriodicWorkRequest.Builder(
            CalsaRaMobileUpdater::class.java,
            24,
            TimeUnit.HOURS
        )
            .setInputData(inputData)
            .setConstraints(constraints)
            .addTag(WORK_NAME)
            .build()

        // With KEEP, a later call while the job exists leaves the old request in place, so new
        // settings or a new forceUpdate are not applied until the job is cancelled first.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP, // Use KEEP to avoid re-enqueuing if already existing with the same name
            workRequest
        )
    }

    @JvmStatic
    fun cancelDailyUpdate(context: Context) {
        LOG.info("stop daily update")
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }
}
