/*
 * Builds four launcher shortcuts and keeps the app's published dynamic shortcuts in line with
 * them. Each shortcut opens MainActivity with a tab action and a Section ordinal as an extra.
 * refreshShortcuts is the only public entry point. It builds the current list, disables every
 * previously published dynamic shortcut whose id is no longer in that list, and then pushes the
 * current ones. Because each id is a fixed string, a shortcut that keeps its id across releases is
 * updated by the push rather than disabled.
 */
package app.shortcuts

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.main.MainActivity
import navigation.Section

class AppShortcuts(private val context: Context) {

    /**
     * Compares ids only. A published shortcut whose id is missing from the new list is disabled,
     * and a pinned copy of it then shows the deprecated message instead of launching.
     */
    private fun removeStaleShortcuts(shortcuts: List<ShortcutInfoCompat>) {
        val shortcutsToRemove = mutableListOf<String>()
        for (oldShortcut in ShortcutManagerCompat.getDynamicShortcuts(context)) {
            // The new id list is mapped again for every old shortcut. For example, published ids
            // PLAN and FOO checked against the current four give FOO as the only id to disable.
            if (!shortcuts.map { it.id }.contains(oldShortcut.id)) {
                shortcutsToRemove.add(oldShortcut.id)
            }
        }
        // Runs even when nothing is stale, in which case an empty id list is passed.
        ShortcutManagerCompat.disableShortcuts(
            context,
            shortcutsToRemove,
            context.getString(R.string.shortcut_deprecated_message_android)
        )
    }

    /**
     * This is the intended order of the tabs. refreshShortcuts pushes the list in reverse.
     */
    private fun createShortcuts(): List<ShortcutInfoCompat> {
        return listOf(
            planShortcut(),
            tripsShortcut(),
            bravaZoShortcut(),
            ticketsShortcut()
        )
    }

    private fun bravaZoShortcut(): ShortcutInfoCompat {
        // The id differs from the Section name BRAVAZO. Renaming it would make the old id stale,
        // and the next refresh would disable it.
        return ShortcutInfoCompat.Builder(context, "AUTOMATIC_TICKETING")
            .setShortLabel(context.getString(R.string.tab_bar_item_bravazo))
            .setIcon(
                IconCompat.createWithResource(
                    context,
                    R.drawable.ic_shortcut_bravazo
                )
            )
            .setIntent(Intent(context, MainActivity::class.java).apply {
                action = "ch.sbb.mobile.android.preview_TAB"
                // Only Section.ordinal is stored. Reordering the Section constants changes which
                // tab this shortcut opens, because the receiver has to map the number back to a
                // Section.
                putExtra("ch.sbb.mobile.android.preview_FANCY_TAB", Section.BRAVAZO.ordinal)
            })
            .build()
    }

    private fun planShortcut(): ShortcutInfoCompat {
        return ShortcutInfoCompat.Builder(context, "PLAN")
            .setShortLabel(context.getString(R.string.tab_bar_item_planning))
            .setIcon(
                IconCompat.createWithResource(
                    context,
                    R.drawable.ic_shortcut_plan
                )
            )
            .setIntent(Intent(context, MainActivity::class.java).apply {
                action = "ch.sbb.mobile.android.preview_TAB"
                putExtra("ch.sbb.mobile.android.preview_FANCY_TAB", Section.PLAN.ordinal)
            })
            .build()
    }

    private fun ticketsShortcut(): ShortcutInfoCompat {
        return ShortcutInfoCompat.Builder(context, "TICKETS_AND_TRAVELCARDS")
            .setShortLabel(context.getString(R.string.tab_bar_item_tickets))
            .setIcon(
                IconCompat.createWithResource(
                    context,
                    R.drawable.ic_shortcut_tickets_and_travelcards
                )
            )
            .setIntent(Intent(context, MainActivity::class.java).apply {
                action = "ch.sbb.mobile.android.preview_TAB"
                putExtra("ch.sbb.mobile.android.preview_FANCY_TAB", Section.TICKETS_AND_TRAVELCARDS.ordinal)
            })
            .build()
    }

    private fun tripsShortcut(): ShortcutInfoCompat {
        return ShortcutInfoCompat.Builder(context, "TRIPS")
            .setShortLabel(context.getString(R.string.tab_bar_item_trips))
            .setIcon(
                IconCompat.createWithResource(
                    context,
                    R.drawable.ic_shortcut_trips
                )
            )
            .setIntent(Intent(context, MainActivity::class.java).apply {
                action = "ch.sbb.mobile.android.preview_TAB"
                putExtra("ch.sbb.mobile.android.preview_FANCY_TAB", Section.TRIPS.ordinal)
            })
            .build()
    }

    fun refreshShortcuts() {
        val shortcuts = createShortcuts()
        removeStaleShortcuts(shortcuts)
        // Pushes one at a time in reverse, so ticketsShortcut is pushed first and planShortcut
        // last. A push with an id that already exists updates that shortcut instead of adding a
        // second one.
        shortcuts.reversed().forEach { shortcut -> ShortcutManagerCompat.pushDynamicShortcut(context, shortcut) }
    }
}
