/*
 * Turns an icon name into a drawable id by appending the lowercased name to a trimmed, lowercased
 * prefix and looking it up through ErrorIllustration.getResourceId. Each subclass fixes the
 * prefix.
 */
package app.dates

import android.content.Context
import ch.sbb.mobile.android.vnext.uicomponents.model.Icon
import java.util.Locale

sealed class IconResolver(private val prefix: String) {
    open fun resolveIcon(context: Context, iconName: String?): Icon {
        // A null or empty name returns this Icon(0, 0) unchanged.
        val icon = Icon(0, 0)

        iconName?.let {
            if (it.isNotEmpty()) {
                val resourceName = "${prefix.trim().lowercase(Locale.ROOT)}${it.lowercase(Locale.ROOT)}"
                icon.iconResourceId = ErrorIllustration.getResourceId(resourceName, "drawable", context)
            }
        }

        return icon
    }

    class ProductIconResolver : IconResolver("ic_product_")
    class SbbIconResolver : IconResolver("sbb_")
    class SbbSaIconResolver : IconResolver("sbb_sa_")
    class SbbZfIconResolver : IconResolver("sbb_zf_") {
        override fun resolveIcon(context: Context, iconName: String?): Icon {
            // "-" is mapped to "cw", which looks up "sbb_zf_cw".
            return super.resolveIcon(context, iconName = if (iconName == "-") "cw" else iconName)
        }
    }

    class NoPrefixIconResolver : IconResolver("")
}
