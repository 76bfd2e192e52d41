package com.cyletec.model.domain.sidekick.feed

import com.cyletec.model.api.data.vibedatamodel.VibeJourney
import com.cyletec.sidekick.data.VibeJourneyDao
import com.cyletec.sidekick.sdk.dagger.SidekickModule
import com.google.gson.annotations.SerializedName
import java.util.Date

/***
 * Represents a Vibe Journey:
 * a group of vibes (feed items) that are related to each other.
 * */
data class FeedGroup(@SerializedName("id") val id: String,
                     @SerializedName("score") val score: Double = 0.0,
                     @SerializedName("lastUpdated") var lastUpdated: Long = 0L,
                     @Transient var isSdkGenerated: Boolean = false,
                     @Transient var index: Int = 0,
                     @SerializedName("feedItems")
                     var items: List<FeedItem> = emptyList()) {

    private var journeyDao: VibeJourneyDao? = null

    // Falls back to the stored journey when none is held in memory; setting a value also stores it
    var journeyContent: VibeJourney? = null
        get() {
            if (field != null) return field
            // Reads from the DAO on every access while nothing is held in memory, and the result
            // is not cached.
            return getJourneyDao()?.get(id)
        }
        set(value) {
            field = value
            if (field != null) {
                // The null check above means the return never runs; it only narrows the type for
                // save.
                getJourneyDao()?.save(id, field ?: return)
            }
        }


    /**
     * Returns all the FeedItems that are marked as current.
     *
     * @return a list of FeedItem
     */
    var currentItems: List<FeedItem> = emptyList()
        get() = items.filter { it.isCurrent }
        set(value) {
            // The getter never reads this field, so assigning currentItems has no visible effect.
            field = value
        }

    /**
     * Lazily acquires the journey DAO from the SidekickModule
     */
    private fun getJourneyDao(): VibeJourneyDao? {
        if (journeyDao == null) {
            // The lookup is retried on every call while the module returns null.
            journeyDao = SidekickModule.provideVibeJourneyDao()
        }
        return journeyDao
    }

    /**
     * Returns the id of the first item whose focus started at or before the given time
     * @param now the reference time, defaults to the current time
     * @return the focused item id or null if no item is focused
     */
    fun focusedItemId(now: Long = Date().time): String? {
        // Only the first matching item counts, so list order decides which item is focused; items
        // with a null focusStartDate or one later than now are skipped.
        return items.firstOrNull { val date = it.focusStartDate
            date != null && date <= now
        }?.id
    }

    companion object {
        /**
         * Group index ranges: SDK-generated groups start at 0 and the others at 100.
         */
        internal val sdkGeneratedGroupsStartIndex = 0
        internal var sidekickGroupsStartIndex = 100
    }
}
