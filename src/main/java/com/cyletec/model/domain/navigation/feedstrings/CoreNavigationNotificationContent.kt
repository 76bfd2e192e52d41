/*
 * Notification text read from JSON by Gson; the titles may be null, but bodyText is declared
 * non-nullable.
 */
package com.cyletec.model.domain.navigation.feedstrings

import com.google.gson.annotations.SerializedName

data class CoreNavigationNotificationContent(
    @SerializedName("titleText") val titleText: String?,
    @SerializedName("subtitleText") val subtitleText: String?,
    @SerializedName("bodyText") val bodyText: String
)
