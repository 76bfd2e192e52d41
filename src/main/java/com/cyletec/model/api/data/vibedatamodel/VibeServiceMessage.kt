package com.cyletec.model.api.data.vibedatamodel

/**
 * A service message (like an alert).
 */
data class VibeServiceMessage(
    val extId: String,
    val category: VibeServiceMessageCategory,
    val header: String,
    val text: String,
)
