/*
 * Builds https image URIs for station images, with one host per variant infix and a "_dark"
 * file-name suffix in night mode.
 */
package app.evsalix

import android.content.Context
import android.net.Uri
import app.ui.support.isNightMode

sealed class StationImageUri(uriInfix: String) {
    private val baseUri = Uri.Builder()
        .scheme("https")
        .authority("station-images-$uriInfix.example")
        .build()

    private fun themeSuffix(context: Context) = if (context.isNightMode) "_dark" else ""

    /**
     * Example: "abc" in night mode gives the path segment "abc_dark.webp" under the variant's
     * host.
     */
    fun getImageUri(stationName: String, context: Context): Uri =
        baseUri.buildUpon().appendPath("$stationName${themeSuffix(context)}.webp").build()

    class ProdStationImageUri : StationImageUri("prod")
}
