/*
 * Resolves live links, whose host or last path segment is "live", into a trips-section target
 * whose fragment and tag come from the application's fragment provider.
 */
package deeplink2

import android.content.Context
import android.net.Uri
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import deeplink.TabFragment
import navigation.Section

object LiveLinkHandler : DeepLinkHandler {

    override fun resolve(context: Context, uri: Uri): TabFragment? {
        uri.path ?: return null
        val host = uri.host ?: return null
        if (host != "live" && uri.pathSegments.lastOrNull() != "live") return null
        return buildTripsTarget(context, uri)
    }

    private fun buildTripsTarget(context: Context, uri: Uri): TabFragment? {
        // An absent or non-integer m value, such as "abc", rejects the link. The application
        // context must be a FeatureAwareApplication for the cast below, and a null provider or
        // null result also gives null.
        val mId = uri.getQueryParameter("m")?.toIntOrNull() ?: return null
        val (fragment, tag) = (context.applicationContext as FeatureAwareApplication).fragmentProvider?.createFragment(mId)
            ?: return null
        return TabFragment(fragment, tag, Section.TRIPS)
    }
}
