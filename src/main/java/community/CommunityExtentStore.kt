/*
 * Stores each community's feature collection as JSON in a private preferences file, under the
 * community id. A second key, the id plus a suffix, holds the save time in epoch milliseconds.
 * Loading and getLastUpdated read those two keys back and give null when a key is absent.
 */
package community

import android.content.Context
import app.auth.GsonProvider
import com.zalririx.sdk.api.domains.FeatureCollection
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import logging2.LogSink
import logging2.logDebug

/** Keeps each community's extent (its feature collection) and when it was saved, in the SDK's preferences. */
class CommunityExtentStore(context: Context, private val logService: LogSink) : CommunityExtentPort {

    private val preferences = context.getSharedPreferences("zalririx_community_extent", Context.MODE_PRIVATE)
    private val gson = GsonProvider.createGson()

    override fun saveFeatures(communityId: CommunityId, featureCollection: FeatureCollection) {
        // Both keys go in one edit. apply writes to disk in the background but updates the
        // in-memory values at once, so a load right after the save sees them.
        preferences.edit()
            .putString(communityId.value(), gson.toJson(featureCollection, FeatureCollection::class.java))
            .putLong(communityId.value() + TIME, Instant.now().toEpochMilli())
            .apply()
        logService.logDebug("CommunityExtentStore", "extent of ${communityId.value()} saved")
    }

    override fun loadFeatures(communityId: CommunityId): FeatureCollection? =
        preferences.getString(communityId.value(), null)?.let { gson.fromJson(it, FeatureCollection::class.java) }

    override fun getLastUpdated(communityId: CommunityId): Instant? =
        preferences.getLong(communityId.value() + TIME, -1L).takeIf { it >= 0 }?.let { Instant.ofEpochMilli(it) }

    private companion object {
        const val TIME = ".savedAt"
    }
}
