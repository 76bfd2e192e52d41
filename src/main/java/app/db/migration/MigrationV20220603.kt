/*
 * Runs three preference copies in a fixed order, each from a legacy SharedPreferences file into a
 * current one opened through the application context. Missing legacy booleans default to false,
 * except the advertisement flag, which defaults to true. Filter values stored as strings are
 * turned into enum constants of the current model, and their names are written. Each value goes in
 * its own edit block, which androidx applies asynchronously, and an existing value under a new key
 * is overwritten.
 */
package app.db.migration

import android.content.Context
import androidx.core.content.edit
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import ch.sbb.mobile.android.vnext.common.model.TrainFilterType
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance

/**
 * Copies values from legacy preference files into the current preference files.
 */
class MigrationV20220603(private val context: Context) :
    Migration {

    /**
     * Version number exposed through the Migration interface.
     */
    override fun getVersion() = 20220603L

    /**
     * The three steps write to different preference files, so their order does not change the
     * result.
     */
    override fun migrate() {
        AdditionalSettingsMigration(context).migrate()
        AutomaticTicketingMigration(context).migrate()
        AdvertisementMigration(context).migrate()
    }

    /**
     * Copies two booleans into the plain preferences file, with false when a legacy key is absent.
     */
    private class AutomaticTicketingMigration(context: Context) {

        private val preferencesName = "ch.sbb.mobile.android.vnext.automaticticketing.PREFERENCES"
        private val oldAgbAcceptedKey = "ch.sbb.mobile.android.vnext.automaticticketing.AGB_ACCEPTED"
        private val oldHasPastJourneysKey = "ch.sbb.mobile.android.vnext.automaticticketing.EASY_RIDE_HAS_PAST_JOURNEYS"

        private val preferencesPlain = "PLAIN_PREFERENCES"
        private val keyAgbAccepted = "KEY_AGB_ACCEPTED"
        private val keyHasPastTrips = "KEY_HAS_PAST_TRIPS"

        private val oldPreferences =
            context.applicationContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        private val newPreferences = context.applicationContext.getSharedPreferences(preferencesPlain, Context.MODE_PRIVATE)

        fun migrate() {
            // The two keys go in separate edits, so one can be written without the other.
            newPreferences.edit {
                putBoolean(keyAgbAccepted, oldPreferences.getBoolean(oldAgbAcceptedKey, false))
            }
            newPreferences.edit {
                putBoolean(keyHasPastTrips, oldPreferences.getBoolean(oldHasPastJourneysKey, false))
            }
        }
    }

    /**
     * Copies search settings: two booleans, one accessibility filter and two string sets of
     * filters.
     */
    private class AdditionalSettingsMigration(context: Context) {
        private val preferencesName =
            "AdditionalSettingsPreferencesDataStore.PREFERENCES_ADDITIONAL_SETTINGS"
        private val oldViaEnabledKey = "AdditionalSettingsPreferencesDataStore.VIA_ENABLED"
        private val oldShowPricesKey =
            "AdditionalSettingsPreferencesDataStore.SHOW_PRICES_IN_TIMETABLE_ENABLED"
        private val oldAccessibilityFiltersKey =
            "AdditionalSettingsPreferencesDataStore.ACCESSIBILITY_FILTERS"
        private val oldMeansOfTransportFiltersKey =
            "AdditionalSettingsPreferencesDataStore.MEANS_OF_TRANSPORT_FILTERS"
        private val oldTransportServiceFiltersKey =
            "AdditionalSettingsPreferencesDataStore.TRANSPORT_SERVICE_ATTRIBUTE_FILTERS"

        private val extendedSearchPreferencesName = "ch.sbb.mobile.android.repository.ExtendedSearchPreferences"
        private val keyShowVias = "KEY_SHOW_VIAS"
        private val keyShowPrices = "KEY_SHOW_PRICES"
        private val keyEnabledTransportTypes = "KEY_ENABLED_TRANSPORT_TYPES"
        private val keyTransportServiceFilters = "KEY_TRANSPORT_SERVICE_FILTERS"
        private val keyAccessibilityFilter = "KEY_ACCESSIBILITY_FILTER"

        private val oldPreferences =
            context.applicationContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        private val newPreferences = context.applicationContext.getSharedPreferences(extendedSearchPreferencesName, Context.MODE_PRIVATE)

        fun migrate() {
            newPreferences.edit {
                putBoolean(keyShowVias, oldPreferences.getBoolean(oldViaEnabledKey, false))
            }
            newPreferences.edit {
                putBoolean(keyShowPrices, oldPreferences.getBoolean(oldShowPricesKey, false))
            }

            val oldAccessibilityFilter = oldPreferences.getString(oldAccessibilityFiltersKey, null)
            // A null value (key absent) or any unlisted string becomes NO_FILTER; for example,
            // "ANZEIGEN" becomes BoardingAssistance.DISPLAY, stored by its name.
            val accessibilityFiltersValue = oldAccessibilityFilter?.let { filter ->
                when (filter) {
                    "KEINE_ANGABEN" -> BoardingAssistance.NO_INFORMATION
                    "SELBSTAENDIG" -> BoardingAssistance.INDEPENDENT
                    "ANZEIGEN" -> BoardingAssistance.DISPLAY
                    "FAHRPERSONAL" -> BoardingAssistance.STAFF_ASSISTED
                    "VORANMELDUNG" -> BoardingAssistance.WITH_RESERVATION
                    "NICHT_MOEGLICH" -> BoardingAssistance.NOT_POSSIBLE
                    else -> BoardingAssistance.NO_FILTER
                }
            } ?: BoardingAssistance.NO_FILTER
            newPreferences.edit { putString(keyAccessibilityFilter, accessibilityFiltersValue.name) }

            // Each stored entry is parsed with TrainFilterType.valueOf, which accepts only exact
            // constant names, and is written back by name; an absent key gives an empty set.
            val transportServiceFilters = oldPreferences.getStringSet(oldTransportServiceFiltersKey, emptySet())?.map { TrainFilterType.valueOf(it) } ?: emptyList()
            newPreferences.edit { putStringSet(keyTransportServiceFilters, transportServiceFilters.map { it.name }.toSet()) }

            val oldMeansOfTransportFilter = oldPreferences.getStringSet(oldMeansOfTransportFiltersKey, emptySet())
            // CABLEWAY and TRAMWAY are renamed explicitly, and every other entry goes through
            // findByFilterName, with null results dropped. For example, {"CABLEWAY", "TRAMWAY"}
            // gives {CABLECAR, TRAM}.
            val meansOfTransportFilters = oldMeansOfTransportFilter?.mapNotNull { filter ->
                when (filter) {
                    "CABLEWAY" -> SearchFilter.CABLECAR
                    "TRAMWAY" -> SearchFilter.TRAM
                    else -> SearchFilter.findByFilterName(filter)
                }
            } ?: emptyList()
            // Turning the names into a set merges legacy entries that map to the same filter.
            newPreferences.edit { putStringSet(keyEnabledTransportTypes, meansOfTransportFilters.map { it.name }.toSet()) }
        }
    }

    private class AdvertisementMigration(context: Context) {
        private val userAccountPreferencesName = "ch.sbb.mobile.android.repository.userAccount"
        private val oldAdvertisementKey = "thirdPartyAdvertisementEnabled"

        private val appPreferencesName = "ch.sbb.mobile.android.repository.apppreferences"
        private val keyAdvertisementEnabled = "KEY_ADVERTISEMENT_ENABLED"

        private val oldPreferences =
            context.applicationContext.getSharedPreferences(userAccountPreferencesName, Context.MODE_PRIVATE)
        private val newPreferences = context.applicationContext.getSharedPreferences(appPreferencesName, Context.MODE_PRIVATE)

        fun migrate() {
            newPreferences.edit {
                // Unlike the other booleans, an absent legacy flag defaults to true.
                putBoolean(keyAdvertisementEnabled, oldPreferences.getBoolean(oldAdvertisementKey, true))
            }
        }
    }
}
