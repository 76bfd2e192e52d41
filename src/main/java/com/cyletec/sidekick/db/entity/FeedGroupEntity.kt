package com.cyletec.sidekick.db.entity

import android.arch.persistence.room.Entity

/**
 * FeedGroup entity
 */
@Entity(tableName = "FeedGroupEntity", primaryKeys = ["id"])
data class FeedGroupEntity(
    val id: String,
    val score: Double,
    val lastUpdated: Long,
    val isSdkGenerated: Boolean = false,
    val index: Int = 0
)
