/*
 * Holds a URL, two style URLs, an API key and optional map data.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

data class GalravikTransferData(
    val url: String,
    val styleUrl: String,
    val darkStyleUrl: String,
    val apiKey: String,
    val mapData: GalravikMapData? = null,
)
