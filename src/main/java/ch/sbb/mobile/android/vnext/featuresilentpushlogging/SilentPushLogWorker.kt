/*
 * Uploads locally queued silent-push message ids to the backend as delivery metrics, and is run
 * periodically by WorkManager. It reads the push registration id and loads rows through query100.
 * For each row it formats the seconds timestamp as a Zurich date-time, sends it with the message
 * id, and deletes the row only after the send returns. A failure on one row is reported to
 * Crashlytics and leaves that row queued, while the remaining rows are still sent.
 */
package ch.sbb.mobile.android.vnext.featuresilentpushlogging

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.dates.DateFormats
import app.common.types.DatePattern
import app.data.MobservRepository
import app.db.tables.SilentPushLoggingDbTable
import app.errors.ListLoadException
import app.preferences.PushPreferences
import ch.sbb.mobile.android.vnext.common.dto.SilentlyLogRequestDto
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking

class SilentPushLogWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    companion object {
        private val TAG = SilentPushLogWorker::class.java.simpleName
    }

    override fun doWork(): Result {

        val repository = MobservRepository[applicationContext]
        val pushPrefs = PushPreferences[applicationContext]
        val sltbl = SilentPushLoggingDbTable(applicationContext)

        try {
            // A missing registration id throws here and skips every upload; the outer catch logs
            // it, and the run still ends as success.
            val registrationId = requireNotNull(pushPrefs.getRegistrationId())
            val itemList = runBlocking {
                sltbl.query100()
            }

            itemList.forEach {
                val messageId = it.messageId
                val tsSecs = it.timestamp

                try {
                    // format timestamp for the request
                    val formattedTimestamp = with(DateFormats) {
                        formatDateTime(
                            toZurichDateTime(tsSecs, ChronoUnit.SECONDS),
                            DatePattern.PATTERN_REST_SECONDS_MILLISECONDS)
                    }
                    val requestDto = SilentlyLogRequestDto(formattedTimestamp)
                    runBlocking {
                        repository.putPushDeviceRegistrationMetrics(
                            registrationId,
                            messageId,
                            requestDto
                        )
                        // Because the delete comes after the send, a row whose request throws
                        // stays in the table and is tried again on the next periodic run.
                        sltbl.deleteOne(messageId)
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(
                        ListLoadException(
                            "Failed to send silent push logging to backend. MessageId: $messageId. Error: ${e.message}"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
        // Every path returns success, so WorkManager never applies a backoff retry; unsent rows
        // wait for the next scheduled run.
        return Result.success()
    }
}
