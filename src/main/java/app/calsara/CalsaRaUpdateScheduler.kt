/*
 * Schedules a one-time background run of CalsaRaMobileUpdater through WorkManager. updateIfNeeded
 * asks CalsaRaMobileManager whether the security element has expired, and only then calls
 * enqueueImmediateUpdate. That method packs the force flag and the settings, serialized to JSON,
 * into the work input. The work then waits for a network connection before it runs.
 */
package app.calsara

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ch.sbb.spc.CalsaRaMobileSecurityElement
import ch.sbb.spc.CalsaRaMobileSettings
import ch.sbb.spc.CalsaRaMobileUpdater
import com.google.gson.Gson
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CalsaRaUpdateScheduler {
    private val LOG: Logger = LoggerFactory.getLogger(CalsaRaUpdateScheduler::class.java)
    /**
     * Attached to every request so the queued updates can be found or cancelled by tag.
     */
    private val JOB_TAG = "calsara_update_now_job"

    fun enqueueImmediateUpdate(
        context: Context,
        settings: CalsaRaMobileSettings,
        force: Boolean
    ) {
        LOG.info("start update now")
        val gson = Gson()
        // WorkManager input Data only holds simple types, so the settings object travels as a JSON
        // string.
        val settingsJson = gson.toJson(settings)

        val inputData = Data.Builder()
            .putBoolean("force_update", force)
            .putString("settings_json", settingsJson)
            .build()

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = OneTimeWorkRequest.Builder(CalsaRaMobileUpdater::class.java)
            .setInputData(inputData)
            .setConstraints(constraints)
            .addTag(JOB_TAG)
            .build()

        // Each call enqueues a separate request, and the requests share only the tag.
        WorkManager.getInstance(context).enqueue(workRequest)
    }

    /**
     * Schedules an immediate update when the security element requires one.
     * Returns whether an update was scheduled.
     */
    fun updateIfNeeded(
        context: Context,
        settings: CalsaRaMobileSettings,
        securityElement: CalsaRaMobileSecurityElement?,
        forceUpdate: Boolean
    ): Boolean {
        val expired = CalsaRaMobileManager.instance.isSecurityElementExpired(securityElement)
        if (expired) {
            enqueueImmediateUpdate(context, settings, forceUpdate)
        }
        return expired
    }
}
