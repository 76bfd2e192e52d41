/*
 * Builds a list dialog of clickable titles and turns a picked title back into an action. The
 * title-to-link map travels inside the dialog's extra result bundle, so the listener from
 * createResultListener needs no other state; it only has to be registered for the dialog's request
 * key.
 */
package app.connection.mapper

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog

internal object ClickableTextDialogs {

    private const val CLICKABLE_TEXT_MAP_KEY = "KEY_CLICKABLE_TEXT_MAP"

    fun createTransportHintDialog(clickableTextMap: Map<String, String>): ListDialog {
        // Each map entry becomes one option with the key as its text; links starting with "tel:"
        // get the phone icon, all others the globe icon.
        val content = clickableTextMap.map { (title, href) ->
            val icon =
                if (href.startsWith("tel:")) R.drawable.ic_smartphone else R.drawable.ic_globe
            ListDialog.ListDialogOption(text = title, iconId = icon)
        }
        return ListDialog.create(
            titleRes = R.string.title_information,
            options = content,
            requestCode = "REQUEST_KEY_TRANSPORT_HINT_DIALOG",
            null,
            extraResultBundle = bundleOf(CLICKABLE_TEXT_MAP_KEY to clickableTextMap)
        )
    }

    fun createResultListener(
        context: Context
    ): (
        requestKey: String, resultBundle: Bundle
    ) -> Unit {
        val onFragmentResultListener: (String, Bundle) -> Unit = { _: String, resultBundle: Bundle ->
            val text = resultBundle.getString("KEY_LIST_DIALOG_TEXT_RESULT")
            val extraBundle = resultBundle.getBundle("KEY_LIST_DIALOG_EXTRA_BUNDLE_RESULT")
            val clickableTextMap: Map<String, String>? =
                extraBundle?.getSerializable(CLICKABLE_TEXT_MAP_KEY) as Map<String, String>?
            clickableTextMap?.get(text)?.also {
                if (it.startsWith("tel:")) {
                    context.startActivity(BrowserIntents.createDialIntent(it.removePrefix("tel:")))
                } else {
                    context.startActivity(BrowserIntents.createViewUrlIntent(it))
                }
            }
        }
        return onFragmentResultListener
    }
}
