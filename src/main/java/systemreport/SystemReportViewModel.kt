/*
 * Gathers app, device and framework details into two insertion-ordered maps when the view model is
 * built, and on demand writes them, together with the automatic ticketing log, to a file. The
 * dialog reads the maps directly and calls exportSystemReport. That call runs on the IO dispatcher
 * and emits the written file through a single-event flow. The Factory holds the constructor
 * arguments so the framework's provider can create the view model.
 */
package systemreport

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commuting2.PushManager
import app.connection.mapper.SingleEvent
import app.feature.control.BravaZoFacade
import app.preferences.UserAccountStore
import bralevia.AutomaticTicketingLog as BravaZoLogger
import app.tabs.BaseViewModelFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SystemReportViewModel(pushManager: PushManager,
                            accountPreferences: UserAccountStore,
                            private val bravaZoLogger: BravaZoLogger, context: Context) : ViewModel() {

    class Factory(private val pushManager: PushManager,
                  private val accountPreferences: UserAccountStore,
                  private val bravaZoLogger: BravaZoLogger,
                  private val context: Context) : BaseViewModelFactory<SystemReportViewModel>() {
        override fun createViewModel() = SystemReportViewModel(pushManager, accountPreferences, bravaZoLogger, context)
    }

    private val fileSignal = SingleEvent<File>()
    val exportFlow = fileSignal.flow

    /**
     * Values are read once, at construction; a missing push token becomes an empty string.
     */
    val appInfo = linkedMapOf(
            "Application Version" to (context.applicationContext as BravaZoFacade).getFeatureKey(),
            "Device Type" to Build.MANUFACTURER + " " + Build.MODEL,
            "Android Version" to Build.VERSION.SDK_INT.toString() + " (Release " + Build.VERSION.RELEASE + ")",
            "Push Registration Id" to (pushManager.getStoredToken() ?: ""),
            "App Token" to accountPreferences.getOrCreateAppToken(),
            "Highscore Easteregg" to (context.applicationContext as BravaZoFacade).getEastereggHost().getHighscore(context).toString()
    )

    val frameworkInfo = linkedMapOf(
            "CalsaRa SDK" to "4.0.2",
            "Datatrans SDK" to "2.2.0",
            "Zalririx SDK" to (context.applicationContext as BravaZoFacade).getAppStatusHost().versionNumber
    )

    /**
     * The child path starts with a separator but still resolves under filesDir, giving
     * filesDir/export/sysreport.log.
     */
    private val exportFile = File(context.filesDir, "${File.separator}export${File.separator}sysreport.log")

    /**
     * Appends one "key: value" line for each entry in map order and returns the builder so calls
     * can be chained.
     */
    private fun StringBuilder.makeEntry(pairs: LinkedHashMap<String, String>): StringBuilder {
        pairs.entries.forEach { this.append("${it.key}: ${it.value}\n") }
        return this
    }

    @SuppressLint("SetWorldReadable")
    fun exportSystemReport() {
        // Builds three sections, SYSTEM INFO, THIRD PARTY FRAMEWORKS and BRAVAZO LOG; each header
        // is followed by two newlines, and the sections are separated by three.
        viewModelScope.launch(Dispatchers.IO) {
            val result = StringBuilder()

            result.append("SYSTEM INFO")
            result.append("\n\n")
            result.makeEntry(appInfo)
            result.append("\n\n\n")
            result.append("THIRD PARTY FRAMEWORKS")
            result.append("\n\n")
            result.makeEntry(frameworkInfo)
            result.append("\n\n\n")
            result.append("BRAVAZO LOG")
            result.append("\n\n")
            // Each log entry becomes one line: its formatted timestamp, a space, then its value.
            bravaZoLogger.queryLogList().forEach { result.append("${it.formatTimestamp()} ${it.value}\n") }

            // Creates the export directory if it is absent; writeText then replaces any earlier
            // report.
            exportFile.parentFile.let {
                it?.mkdirs()
            }

            exportFile.writeText(result.toString())

            // Passing false for ownerOnly grants read permission to everyone, not only the owning
            // app.
            exportFile.setReadable(true, false)

            // The file is emitted only after writing finishes, so collectors receive the complete
            // report.
            fileSignal.emit(exportFile)
        }
    }
}
