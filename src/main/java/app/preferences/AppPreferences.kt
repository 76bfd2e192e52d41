/*
 * Persists app-wide UI choices, onboarding flags, night mode and sync timestamps in one private
 * SharedPreferences file. Setters write through edit blocks, which apply asynchronously but update
 * the in-memory copy at once, so a read right after a write on the same file sees the new value.
 * Getters supply a default whenever a key is absent. Sync times are stored as ISO local date-time
 * strings that the three recency properties parse back. The companion provides instances through
 * ArgLazy and also clears ticket-related keys.
 */
package app.preferences

import android.content.Context
import android.os.Build
import androidx.core.content.edit
import app.state.ArgLazy
import app.ui.helpers.isDateTimeToday
import ch.sbb.mobile.android.vnext.common.model.Language
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import navigation.Section as FancyTab
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class AppPreferences private constructor(context: Context) {

    /**
     * Only the application context's preferences object is kept. The file name is the storage
     * location of every existing value, so changing it makes all getters fall back to their
     * defaults.
     */
    private val prefs = context.applicationContext.getSharedPreferences(
        "ch.sbb.mobile.android.repository.apppreferences",
        Context.MODE_PRIVATE
    )

    /**
     * A null language is written as a null string, which SharedPreferences treats as removing the
     * key, so getLanguage then passes null to Language.parse.
     */
    fun setLanguage(language: Language?) {
        prefs.edit {
            putString(KEY_LANGUAGE, language?.toString())
        }
    }

    fun setLastAppStopTimestamp(timestamp: Long) {
        prefs.edit {
            putLong(KEY_LAST_APP_STOP_TIMESTAMP, timestamp)
        }
    }

    fun setLastBoughtTicket(lastBoughtTicket: String?) {
        prefs.edit {
            putString(KEY_LAST_BOUGHT_TICKET, lastBoughtTicket)
        }
    }

    /**
     * Stores the enum constant's name, which getSelectedFancyTab maps back with valueOf. Renaming
     * a Section constant therefore makes already stored values unreadable.
     */
    fun setSelectedFancyTab(value: FancyTab) {
        prefs.edit {
            putString(KEY_SELECTED_FANCYTAB, value.name)
        }
    }

    fun setSelectedShopFragmentTabPosition(position: Int) {
        prefs.edit {
            putInt(KEY_SELECTED_SHOP_FRAGMENT_TAB_POSITION, position)
        }
    }

    fun setSelectedTimetableTabPosition(position: Int) {
        prefs.edit {
            putInt(KEY_SELECTED_TIMETABLE_TAB_POSITION, position)
        }
    }

    fun setSelectedTripsFragmentTabPosition(position: Int) {
        prefs.edit {
            putInt(KEY_SELECTED_TRIPS_FRAGMENT_TAB_POSITION, position)
        }
    }

    fun setLastUsedTravelClass(value: TravelClass) {
        prefs.edit {
            putString(KEY_LAST_USED_TRAVELCLASS, value.toString())
        }
    }

    /**
     * True only when a commuting-routes sync time is stored and isDateTimeToday accepts it; a
     * missing key gives false. The stored text must be in the ISO_LOCAL_DATE_TIME form written by
     * setCommutingRoutesSyncDateTime, because parse throws on any other text.
     */
    val isCommutingRoutesSyncRecent: Boolean
        get() {
            val syncDateTime = prefs.getString(KEY_LAST_COMMUTING_ROUTES_SYNC_DATE_TIME, null)
            if (syncDateTime != null) {
                val lastSyncDateTime = LocalDateTime.parse(syncDateTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                if (lastSyncDateTime != null) {
                    return lastSyncDateTime.isDateTimeToday()
                }
            }
            return false
        }

    /**
     * Same check as isCommutingRoutesSyncRecent, reading the value written by
     * setFareNetworkSyncDateTime. That key's stored string differs from the constant's name, so
     * the string itself must stay as it is.
     */
    val isFareNetworkSyncRecent: Boolean
        get() {
            val syncDateTime = prefs.getString(KEY_LAST_FARE_NETWORK_SYNC_DATE_TIME, null)
            if (syncDateTime != null) {
                val lastSyncDateTime = LocalDateTime.parse(syncDateTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                if (lastSyncDateTime != null) {
                    return lastSyncDateTime.isDateTimeToday()
                }
            }
            return false
        }

    /**
     * Uses a 30-second window instead of the day check. A sync stored at 12:00:00 counts as recent
     * when read at 12:00:25, but not at 12:00:31.
     */
    val isGhettoBoxSyncRecent: Boolean
        get() {
            val syncDateTime = prefs.getString(KEY_LAST_GHETTO_BOX_SYNC_DATE_TIME, null)
            if (syncDateTime != null) {
                val lastSyncDateTime = LocalDateTime.parse(syncDateTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                if (lastSyncDateTime != null) {
                    return lastSyncDateTime.isAfter(LocalDateTime.now().minusSeconds(30))
                }
            }
            return false
        }

    fun getNightMode(): Int {
        // With nothing stored, the default depends on the SDK level: -1 from Android Q (API 29)
        // on, and 1 below it. Any value saved by setNightMode takes precedence on every version.
        val defaultNightMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) -1 else 1
        return prefs.getInt(NIGHTMODE_KEY, defaultNightMode)
    }

    /**
     * Same asynchronous apply as the edit blocks elsewhere, written out without the KTX helper.
     */
    fun setNightMode(nightMode: Int) = prefs.edit().putInt(NIGHTMODE_KEY, nightMode).apply()

    fun setAdvertisementEnabled(enabled: Boolean) {
        prefs.edit {
            putBoolean(KEY_ADVERTISEMENT_ENABLED, enabled)
        }
    }

    /**
     * Both boarding flags are written in a single edit, so they are applied together rather than
     * one at a time.
     */
    fun setBoardingFlags(showedFirstLaunchBoarding: Boolean, updateBoardingDone: Boolean) {
        prefs.edit {
            putBoolean(SHOWED_FIRST_LAUNCH_BOARDING, showedFirstLaunchBoarding)
            putBoolean(OPENED_APP_AFTER_UPDATE_BY_USER, updateBoardingDone)
        }
    }

    fun setCockpitUserEnabled(cockpitUserEnabled: Boolean) {
        prefs.edit {
            putBoolean(KEY_COCKPIT_USER_ENABLED, cockpitUserEnabled)
        }
    }

    /**
     * Formats with ISO_LOCAL_DATE_TIME, the same formatter isGhettoBoxSyncRecent parses with. Both
     * sides must keep using the same format.
     */
    fun setGhettoBoxSyncDateTime(dateTime: LocalDateTime) {
        val syncDateTimeString = dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        prefs.edit {
            putString(KEY_LAST_GHETTO_BOX_SYNC_DATE_TIME, syncDateTimeString)
        }
    }

    fun setCommutingRoutesSyncDateTime(dateTime: LocalDateTime) {
        val syncDateTimeString = dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        prefs.edit {
            putString(KEY_LAST_COMMUTING_ROUTES_SYNC_DATE_TIME, syncDateTimeString)
        }
    }

    fun setFareNetworkSyncDateTime(dateTime: LocalDateTime) {
        val syncDateTimeString = dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        prefs.edit {
            putString(KEY_LAST_FARE_NETWORK_SYNC_DATE_TIME, syncDateTimeString)
        }
    }

    fun setCommuteOnboardingCompleted(completed: Boolean) {
        prefs.edit {
            putBoolean(KEY_COMMUTE_ONBOARDING_COMPLETED, completed)
        }
    }

    fun isCommuteOnboardingCompleted(): Boolean {
        return prefs.getBoolean(KEY_COMMUTE_ONBOARDING_COMPLETED, false)
    }

    fun getLanguage(): Language? {
        return Language.parse(prefs.getString(KEY_LANGUAGE, null))
    }

    fun getLastAppStopTimestamp(): Long {
        return prefs.getLong(KEY_LAST_APP_STOP_TIMESTAMP, 0)
    }

    /**
     * Falls back to PLAN when nothing is stored. valueOf throws IllegalArgumentException if the
     * stored name matches no current constant.
     */
    fun getSelectedFancyTab(): FancyTab {
        val tabName = prefs.getString(KEY_SELECTED_FANCYTAB, null)
            ?: FancyTab.PLAN.name
        return FancyTab.valueOf(tabName)
    }

    fun getSelectedShopFragmentTabPosition(): Int {
        return prefs.getInt(KEY_SELECTED_SHOP_FRAGMENT_TAB_POSITION, 0)
    }

    fun getSelectedTimetableTabPosition(): Int {
        return prefs.getInt(KEY_SELECTED_TIMETABLE_TAB_POSITION, 0)
    }

    fun getSelectedTripsFragmentTabPosition(): Int {
        return prefs.getInt(KEY_SELECTED_TRIPS_FRAGMENT_TAB_POSITION, 0)
    }

    /**
     * Uses SECOND's string form as the default. The stored string, written by
     * setLastUsedTravelClass via toString, is turned back into a value by
     * fromStringRepresentation.
     */
    fun getLastUsedTravelClass(): TravelClass {
        return TravelClass.fromStringRepresentation(
            prefs.getString(
                KEY_LAST_USED_TRAVELCLASS,
                TravelClass.SECOND.toString()
            )
        )
    }

    /**
     * @return true if boarding is shown
     */
    fun isShowedFirstLaunchBoarding(): Boolean {
        return prefs.getBoolean(SHOWED_FIRST_LAUNCH_BOARDING, false)
    }

    /**
     * The key's stored string differs from the constant name. Changing that string makes every
     * user read false again, because false is the default.
     */
    val isUpdateBoardingDone: Boolean
        get() {
            return prefs.getBoolean(OPENED_APP_AFTER_UPDATE_BY_USER, false)
        }

    /**
     * Defaults to true, so advertising counts as enabled until false is explicitly stored.
     */
    val isAdvertisementEnabled: Boolean
        get() = prefs.getBoolean(KEY_ADVERTISEMENT_ENABLED, true)

    /**
     * Also defaults to true when the key is absent.
     */
    val isCockpitFeatureEnabled: Boolean
        get() = prefs.getBoolean(KEY_COCKPIT_FEATURE_ENABLED, true)

    /**
     * Defaults to true when setCockpitUserEnabled has never run.
     */
    fun isCockpitUserEnabled(): Boolean {
        return prefs.getBoolean(KEY_COCKPIT_USER_ENABLED, true)
    }

    /**
     * Instances come from ArgLazy, built with this private constructor and a Context argument. The
     * key strings below are what existing installs have on disk, so their values must not change
     * even if the constants are renamed.
     */
    companion object : ArgLazy<AppPreferences, Context>(::AppPreferences) {

        private const val KEY_LANGUAGE = "KEY_LANGUAGE"
        private const val KEY_LAST_APP_STOP_TIMESTAMP = "KEY_LAST_APP_STOP_TIMESTAMP"
        private const val KEY_LAST_BOUGHT_TICKET = "KEY_LAST_BOUGHT_TICKET"
        private const val KEY_LAST_ADDED_TRIP = "KEY_LAST_ADDED_TRIP"
        private const val KEY_SELECTED_FANCYTAB = "KEY_SELECTED_FANCYTAB"
        private const val KEY_SELECTED_SHOP_FRAGMENT_TAB_POSITION = "KEY_SELECTED_SHOP_FRAGMENT_TAB_POSITION"
        private const val KEY_SELECTED_TIMETABLE_TAB_POSITION = "KEY_SELECTED_TIMETABLE_TAB_POSITION"
        private const val KEY_SELECTED_TRIPS_FRAGMENT_TAB_POSITION = "KEY_SELECTED_TRIPS_FRAGMENT_TAB_POSITION"
        private const val KEY_LAST_USED_TRAVELCLASS = "KEY_LAST_USED_TRAVELCLASS"
        private const val KEY_LAST_COMMUTING_ROUTES_SYNC_DATE_TIME = "KEY_LAST_COMMUTING_ROUTES_SYNC_DATE_TIME"
        private const val KEY_LAST_FARE_NETWORK_SYNC_DATE_TIME = "KEY_LAST_MIDETIX_SYNC_DATE_TIME"
        private const val KEY_LAST_GHETTO_BOX_SYNC_DATE_TIME = "KEY_LAST_GHETTO_BOX_SYNC_DATE_TIME"
        private const val NIGHTMODE_KEY = "nightmode"
        private const val KEY_ADVERTISEMENT_ENABLED = "KEY_ADVERTISEMENT_ENABLED"
        private const val SHOWED_FIRST_LAUNCH_BOARDING = "SHOWED_FIRST_LAUNCH_BOARDING"
        private const val OPENED_APP_AFTER_UPDATE_BY_USER = "UPDATE_BOARDING_PREFIX_12.0.0"
        private const val KEY_COCKPIT_USER_ENABLED = "KEY_COCKPIT_USER_ENABLED"
        private const val KEY_COCKPIT_FEATURE_ENABLED = "KEY_COCKPIT_FEATURE_ENABLED"
        private const val KEY_COMMUTE_ONBOARDING_COMPLETED = "KEY_COMMUTE_ONBOARDING_COMPLETED"

        /**
         * Removes both ticket keys in one edit on the instance obtained for the application
         * context. All other preferences stay untouched.
         */
        fun clearTicketData(context: Context) {
            getInstance(context.applicationContext).prefs.edit {
                remove(KEY_LAST_BOUGHT_TICKET)
                remove(KEY_LAST_ADDED_TRIP)
            }
        }
    }
}
