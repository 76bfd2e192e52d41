/*
 * Builds the content URIs of the app's provider from the package name at run time, so the same
 * code reaches the provider of whichever package it runs in.
 */
package app.tiles.store

import android.net.Uri

internal object ProviderUris {

    /**
     * Each URI is lateinit and set only by initialize; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var searchHistoryUri: Uri
    internal lateinit var locationUri: Uri
    internal lateinit var userTilesUri: Uri
    internal lateinit var onboardingUri: Uri
    internal lateinit var locationStatusUri: Uri
    internal lateinit var locationStatusAutoEnableUri: Uri

    private lateinit var providerAuthority: String

    internal fun initialize(packageName: String) {
        // For a package name of com.example the authority is com.example.vellaNix.provider,
        // so each build's package gets its own provider.
        providerAuthority = "$packageName.vellaNix.provider"

        // All six URIs share this authority and differ only in their path.
        searchHistoryUri =
            Uri.parse("content://$providerAuthority/searchHistory")
        locationUri =
            Uri.parse("content://$providerAuthority/location")
        userTilesUri =
            Uri.parse("content://$providerAuthority/userTiles")
        onboardingUri =
            Uri.parse("content://$providerAuthority/onboarding")
        locationStatusUri =
            Uri.parse("content://$providerAuthority/locationStatus")
        locationStatusAutoEnableUri =
            Uri.parse("content://$providerAuthority/locationStatusAutoEnable")
    }
}
