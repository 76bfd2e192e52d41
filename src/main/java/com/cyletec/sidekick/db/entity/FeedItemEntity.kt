package com.cyletec.sidekick.db.entity

import android.arch.persistence.room.Entity

import com.cyletec.model.domain.sidekick.feed.content.ContentTemplate
import com.cyletec.sidekick.api.data.constraints.Constraints

/**
 * FeedItem entity
 */
@Entity(tableName = "FeedItemEntity", primaryKeys = ["id"])
data class FeedItemEntity(
    val id: String,
    val feedGroupId: String,
    var idConstraints: Constraints,
    val score: Double?,
    var lastUpdated: Long,
    var isCurrent: Boolean,
    var vibeType: String,
    var focusReference: String?,
    var index: Int,
    var refreshDate: Long?,
    var focusStartDate: Long?,
    var isSdkGenerated: Boolean,
    var content: ContentTemplate
)
