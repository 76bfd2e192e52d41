/*
 * Shows the dialog made by newHtmlInstance in a Robolectric FragmentActivity. It then reads the
 * last loadDataWithBaseURL call recorded by the WebView's shadow, checking the base URL and the
 * start and end of the document. The style text between them is not fixed by the test.
 */
package webview.dialog

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import ch.sbb.mobile.android.vnext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Web dialog: an HTML fragment is wrapped into a document in the app's language, the default
// style goes into its head, and it loads against the bundled fonts folder.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewDialogFragmentTest {

    @Test
    fun htmlFragmentIsWrappedIntoStyledDocument() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val dialog = WebViewDialogFragment.newHtmlInstance("Terms", "<p>Valid today</p>", null)
        dialog.show(activity.supportFragmentManager, WebViewDialogFragment.className)
        // Running the main looper lets the show transaction and the dialog's page load happen
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The shadow records only the latest call, so an earlier load would not be seen.
        val load = shadowOf(dialog.requireView().findViewById<WebView>(R.id.content)).lastLoadDataWithBaseURL
        assertEquals("file:///android_asset/webview_fonts/", load.baseUrl)
        // The expected language comes from the same string resource, so the test holds in any
        // locale.
        val lang = activity.getString(R.string.language_tag_simple)
        assertTrue(load.data, load.data.startsWith("<!doctype html><html lang=\"$lang\"><head><style>"))
        assertTrue(load.data, load.data.endsWith("</style>\n</head><body><p>Valid today</p></body></html>"))
    }
}
