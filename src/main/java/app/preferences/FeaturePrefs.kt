/*
 * Stores one JSON-encoded feature info object per feature id in its own preferences file, through
 * a Moshi adapter built once in the companion. Saving writes under the object's id, reading parses
 * it back, and clearFeatures wipes the whole file.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.network.MoshiProvider
import app.state.ArgLazy
import ch.sbb.mobile.android.vnext.common.dto.FeatureInfoDto
import com.squareup.moshi.JsonAdapter

class FeaturePrefs private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(
            "FEATURES_MODULE_PREFERENCES",
            Context.MODE_PRIVATE)

    companion object : ArgLazy<FeaturePrefs, Context>(::FeaturePrefs) {
        private val featureInfoAdapter: JsonAdapter<FeatureInfoDto> =
            MoshiProvider.instance.createMoshi().adapter(FeatureInfoDto::class.java)

        fun clearFeatures(context: Context) = get(context.applicationContext).clearAll()
    }

    fun getFeatureInfo(featureId: String?): FeatureInfoDto? {
        if (featureId == null) {
            return null
        }
        // A null id or an absent key gives null; fromJson can also return null, or throw on
        // malformed stored JSON.
        val json = prefs.getString(featureId, null) ?: return null
        return featureInfoAdapter.fromJson(json)
    }

    fun saveFeatureInfo(featureInfo: FeatureInfoDto) {
        val json = featureInfoAdapter.toJson(featureInfo)
        prefs.edit {
            // Keyed by id, so saving another object with the same id replaces the first.
            putString(featureInfo.id, json)
        }
    }

    fun clearAll() {
        prefs.edit { clear() }
    }
}
