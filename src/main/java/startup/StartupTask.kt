/*
 * Each call to run builds a new AppShortcuts from the held context and refreshes the launcher
 * shortcuts.
 */
package startup

import android.content.Context
import app.shortcuts.AppShortcuts

/**
 * Work done once each time the launcher activity is created: the launcher shortcuts are published.
 */
class StartupTask(private val context: Context) {
    fun run() {
        AppShortcuts(context).refreshShortcuts()
    }
}
