/*
 * Background WorkManager job that refreshes the security element. It reads settings and a force
 * flag from its input data and makes sure the task manager is set up. When forced, or when the
 * manager reports that an update is due, it fetches an access token and passes it to the manager's
 * update.
 */
package ch.sbb.spc

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.calsara.MobileTaskManager
import app.calsara.CalsaRaMobileManager
import com.google.gson.Gson
import kotlinx.coroutines.coroutineScope
import org.slf4j.LoggerFactory

internal class CalsaRaMobileUpdater(private val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        const val FORCE_UPDATE = "force_update"
        const val SETTINGS_JSON = "settings_json"

        private val LOGGER = LoggerFactory.getLogger(CalsaRaMobileUpdater::class.java)
    }

    private var workerResult: Result = Result.failure()
    private var settings: CalsaRaMobileSettings? = null

    private val forceUpdate: Boolean

    /**
     * Settings arrive as a JSON string under SETTINGS_JSON; a missing or empty string leaves
     * settings null, which makes the run fail.
     */
    init {
        val inputData = workerParams.inputData
        val settingsData = inputData.getString(SETTINGS_JSON)
        if (settingsData.isNullOrEmpty().not()) {
            settings = Gson().fromJson(settingsData, CalsaRaMobileSettings::class.java)
        }
        forceUpdate = inputData.getBoolean(FORCE_UPDATE, false)
    }

    private suspend fun prepareResult(): Result {
        LOGGER.info("updater: start")
        val localSettings = settings
        if (localSettings == null) {
            LOGGER.error("updater: Settings null")
            return Result.failure()
        }
        // Only initializes when not yet configured, so repeat runs reuse the existing setup.
        if (MobileTaskManager.isConfigured().not()) {
            MobileTaskManager.initialize(context, localSettings, CalsaRaLoginClient.instance)
        }
        if (forceUpdate || CalsaRaMobileManager.instance.isSecurityElementUpdateNeeded()) {
            val loginResult = CalsaRaLoginClient.instance.requestToken()
            // An errorCode of 0 counts as success for both the token request and the update; a
            // failed token request falls through to the failure at the end.
            if (loginResult.errorCode == 0) {
                val updateResult =
                    CalsaRaMobileManager.instance.updateSecurityElement(localSettings, loginResult.accessToken!!)
                return if (updateResult.errorCode == 0) Result.success() else Result.failure()
            }
        } else {
            LOGGER.info("updater: SecurityElement update is not needed")
            return Result.success()
        }
        return Result.failure()
    }

    override suspend fun doWork(): Result {
        return coroutineScope {
            workerResult = prepareResult()
            LOGGER.info("updater: done $workerResult")
            return@coroutineScope workerResult
        }
    }
}
