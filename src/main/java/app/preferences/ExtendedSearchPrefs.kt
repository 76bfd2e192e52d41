/*
 * Persists extended search options in a private, named preferences file: three boolean toggles, a
 * boarding assistance filter and two filter lists. Enums and filters are stored by name and turned
 * back into values on read, and every setter writes a single key through edit.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.state.ArgLazy
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import ch.sbb.mobile.android.vnext.common.model.TrainFilterType
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance

class ExtendedSearchPrefs private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(
            "ch.sbb.mobile.android.repository.ExtendedSearchPreferences",
            Context.MODE_PRIVATE
        )

    var isTransferTime: Boolean
        get() = prefs.getBoolean("KEY_TRANSFER_TIME", false)
        set(value) {
            prefs.edit { putBoolean("KEY_TRANSFER_TIME", value) }
        }

    var isShowVias: Boolean
        get() = prefs.getBoolean("KEY_SHOW_VIAS", false)
        set(value) {
            prefs.edit { putBoolean("KEY_SHOW_VIAS", value) }
        }

    var isShowPrices: Boolean
        get() = prefs.getBoolean("KEY_SHOW_PRICES", false)
        set(value) {
            prefs.edit { putBoolean("KEY_SHOW_PRICES", value) }
        }

    /**
     * Unset reads as NO_FILTER; a stored name that matches no constant makes valueOf throw.
     */
    var accessibilityFilter: BoardingAssistance
        get() = prefs.getString("KEY_ACCESSIBILITY_FILTER", BoardingAssistance.NO_FILTER.name)
            ?.run(BoardingAssistance::valueOf)!!
        set(value) {
            prefs.edit { putString("KEY_ACCESSIBILITY_FILTER", value.name) }
        }

    /**
     * Stored as a string set, so list order and duplicates are not kept; each entry goes through
     * valueOf, which throws on an unknown name.
     */
    var transportServiceFilters: List<TrainFilterType>
        get() = prefs.getStringSet("KEY_TRANSPORT_SERVICE_FILTERS", emptySet())
            ?.map(TrainFilterType::valueOf)
            .orEmpty()
        set(value) {
            prefs.edit {
                putStringSet("KEY_TRANSPORT_SERVICE_FILTERS", value.map { it.name }.toSet())
            }
        }

    /**
     * Reading maps each entry through findByFilterName and drops those it returns null for, so
     * unknown names are skipped instead of throwing.
     */
    var enabledTransportTypes: List<SearchFilter>
        get() = prefs.getStringSet("KEY_ENABLED_TRANSPORT_TYPES", emptySet())
            ?.mapNotNull(SearchFilter.Companion::findByFilterName)
            .orEmpty()
        set(value) {
            prefs.edit {
                putStringSet("KEY_ENABLED_TRANSPORT_TYPES", value.map { it.name }.toSet())
            }
        }

    companion object : ArgLazy<ExtendedSearchPrefs, Context>(::ExtendedSearchPrefs)
}
