/*
 * Holds one entry of a FeedItem's itemActions list, pairing a title and default flag with an event
 * and data key.
 */
package com.cyletec.model.domain.sidekick.feed

data class ItemAction(
    val title : String,
    val isDefault : Boolean ,
    val event : String,
    val dataKey : String
)
