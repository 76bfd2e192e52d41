package com.cyletec.model.domain.sidekick.feed

import com.cyletec.model.domain.sidekick.feed.content.ContentTemplate
import com.cyletec.model.jsonadapters.ContentTemplateJsonAdapter
import com.cyletec.sidekick.api.data.constraints.Constraints
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/***
 * Represents a Vibe, the basic unit of information in the feed
 */
data class FeedItem(@SerializedName("id")
                    val id: String,
                    @SerializedName("score")
                    val score: Double?,
                    @SerializedName("lastUpdated")
                    var lastUpdated: Long,
                    @Transient
                    var isCurrent: Boolean,
                    @SerializedName("vibeType")
                    var vibeType: String,
                    @Transient
                    var focusReference: String?,
                    //the appearance order in the feed for this item
                    @Transient
                    var index: Int,
                    //the last refresh for this item
                    @Transient
                    var refreshDate: Long?,
                    //the time when the focus was achieved or null if the item is not focused
                    @Transient
                    var focusStartDate: Long?,
                    //The constraints and conditions for which the particular FeedItem
                    //is eligible within a given Journey
                    @SerializedName("constraints")
                    var constraints: Constraints,
                    //The templates id for this item
                    @SerializedName("contentTemplates")
                    val contentTemplates: List<String>,
                    //The template with data injected
                    @JsonAdapter(ContentTemplateJsonAdapter::class)
                    var content: ContentTemplate,
                    //The custom data associated with the FeedItem
                    @SerializedName("data")
                    val data: FeedItemData?,
                    //Actions that can be executed within the context of the FeedItem
                    @SerializedName("itemActions")
                    val itemActions: List<ItemAction>,
                    @Transient
                    var isSdkGenerated: Boolean
) {

    /**
     * A null withinTimeRange means no time limit, so the item counts as valid; otherwise the
     * range's own evaluate decides.
     */
    fun isValid(): Boolean {
        // Copied to a local so the smart cast to non-null holds, since constraints is a var.
        val withinTimeRange = constraints.withinTimeRange
        return withinTimeRange == null || withinTimeRange.evaluate()
    }
}
