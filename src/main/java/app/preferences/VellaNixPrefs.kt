/*
 * Holds onboarding and tile flags plus a ViaDiState value in one private SharedPreferences file,
 * with a setter and a reader for each flag. The defaults differ by key. The three onboarding flags
 * read false until they are set. The location tile, swipe tutorial and purged-and-moved flags read
 * true. Each setter writes its key in its own edit.
 */
package app.preferences

import android.content.Context
import androidx.core.content.edit
import app.state.ArgLazy

class VellaNixPrefs private constructor(context: Context) {

    private val prefs =
        context.getSharedPreferences("ch.sbb.mobile.android.repository.fahrplan.tf2.VellaNixRepository", Context.MODE_PRIVATE)

    fun setDynamicTileOnboardingCompleted(value: Boolean) {
        prefs.edit {
            putBoolean(KEY_DYNAMIC_TILE_ONBOARDING_COMPLETED, value)
        }
    }

    fun isDynamicTileOnboardingCompleted(): Boolean {
        return prefs.getBoolean(KEY_DYNAMIC_TILE_ONBOARDING_COMPLETED, false)
    }

    fun setEditOnboardingCompleted(value: Boolean) {
        prefs.edit {
            putBoolean(EDIT_ONBOARDING_COMPLETED, value)
        }
    }

    fun setLocationTileEnabled(value: Boolean) {
        prefs.edit {
            putBoolean(KEY_LOCATION_TILE_ENABLED, value)
        }
    }

    fun isEditOnboardingCompleted(): Boolean {
        return prefs.getBoolean(EDIT_ONBOARDING_COMPLETED, false)
    }

    fun isLocationTileEnabled(): Boolean {
        return prefs.getBoolean(KEY_LOCATION_TILE_ENABLED, true)
    }

    fun isOnboardingCompleted(): Boolean {
        return prefs.getBoolean(ONBOARDING_COMPLETED, false)
    }

    /**
     * Defaults to true, so the tutorial reads as due until setShowSwipeTutorial(false) is stored.
     */
    fun isShowSwipeTutorial(): Boolean {
        return prefs.getBoolean(KEY_SHOW_SWIPE_TUTORIAL, true)
    }

    fun setOnboardingCompleted(value: Boolean) {
        prefs.edit {
            putBoolean(ONBOARDING_COMPLETED, value)
        }
    }

    fun setPurgedAndMovedUsertiles(value: Boolean) {
        prefs.edit {
            putBoolean(KEY_PURGED_AND_MOVED_USERTILES, value)
        }
    }

    fun setShowSwipeTutorial(value: Boolean) {
        prefs.edit {
            putBoolean(KEY_SHOW_SWIPE_TUTORIAL, value)
        }
    }

    /**
     * Stores the ordinal, for example PERSONALISED as 1. Reordering or inserting constants in
     * ViaDiState would therefore change what earlier stored numbers mean.
     */
    fun setViadiState(state: ViaDiState) {
        prefs.edit {
            putInt(KEY_VIADI_STATE, state.ordinal)
        }
    }

    /**
     * Defaults to true, so on a fresh install this reads as already done.
     */
    fun isPurgedAndMovedUsertiles(): Boolean {
        return prefs.getBoolean(KEY_PURGED_AND_MOVED_USERTILES, true)
    }

    companion object : ArgLazy<VellaNixPrefs, Context>(::VellaNixPrefs) {

        /**
         * Changing any of these key strings leaves values stored under the old key unread, and the
         * reader falls back to its default.
         */
        private const val EDIT_ONBOARDING_COMPLETED = "edit-onboarding-completed"
        private const val KEY_DYNAMIC_TILE_ONBOARDING_COMPLETED = "KEY_DYNAMIC_TILE_ONBOARDING_COMPLETED"
        private const val KEY_LOCATION_TILE_ENABLED = "KEY_LOCATION_TILE_ENABLED"

        private const val KEY_PURGED_AND_MOVED_USERTILES = "KEY_PURGED_AND_MOVED_USERTILES"

        private const val KEY_SHOW_SWIPE_TUTORIAL = "KEY_SHOW_SWIPE_TUTORIAL"
        private const val KEY_VIADI_STATE = "KEY_VIADI_STATE"
        private const val ONBOARDING_COMPLETED = "onboarding-completed"
    }

    /**
     * The declaration order gives the ordinals 0, 1 and 2 that setViadiState persists.
     */
    enum class ViaDiState {
        NEVER_USED,
        PERSONALISED,
        DEFAULT,
    }
}
