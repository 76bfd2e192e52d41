package deeplink2

import android.content.Context
import android.net.Uri
import deeplink.TabFragment

/** Converts deep-link [Uri]s into [TabFragment]s. */
interface DeepLinkHandler {
    /**
     * @return the resolved target, or null when [uri] is not one of the links this handler owns.
     */
    fun resolve(context: Context, uri: Uri): TabFragment?
}
