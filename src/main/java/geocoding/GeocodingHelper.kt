/*
 * Wraps the platform Geocoder for reverse lookups off the main thread, with the geocoder's locale
 * built from a language tag read from a localized context at construction.
 */
package geocoding

import android.content.Context
import android.location.Address
import android.location.Geocoder
import ch.sbb.mobile.android.vnext.common.R
import app.extensions.createLocalizedContext
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeocodingHelper(context: Context) {

    private val geocoder: Geocoder

    init {
        val localizedContext = context.createLocalizedContext()
        val languageTag = localizedContext.getString(R.string.language_tag_simple)
        // Only the language tag comes from the localized resources; the geocoder itself is built
        // with the original context.
        geocoder = Geocoder(context, Locale(languageTag))
    }

    suspend fun getReverseGeocode(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        return withContext(Dispatchers.IO) {
            try {
                geocoder.getFromLocation(latitude, longitude, maxResults) as List<Address>
            } catch (exception: Exception) {
                emptyList()
            }
        }
    }
}
