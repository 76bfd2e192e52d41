/*
 * Shows HTML content in a cancelable dialog whose WebView gets its markup from one of three
 * sources picked by the factory arguments: a string resource, a raw HTML string, or terms loaded
 * through a view model. onCreate reads the argument bundle into title, html and termsType.
 * onViewCreated then sets up the WebView and either loads the wrapped html at once or, when html
 * is null and termsType is set, observes the view model's state and terms and starts the load.
 * Every document passes through loadHtml, which merges it with a raw template and loads it against
 * an asset base URL. A dismissal publishes a fragment result, and each resume reports the optional
 * tracking screen.
 */
package webview.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.bindings.mobile.WebViewBinding
import app.data.MobservRepository
import app.extensions.injectIntoHtml
import app.ui.helpers.isDarkMode
import tracking.AtiTrackingHelper
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.state.ViewState

/**
 * Dialog built on BaseDialogFragment with a WebViewBinding; the base class receives the layout id,
 * the binding factory, the title and the scroll view from the overrides below.
 */
class WebViewDialogFragment : BaseDialogFragment<WebViewBinding>() {

    companion object {

        /**
         * Argument keys. Each factory sets one title key and at most one content key, and onCreate
         * picks by containsKey, so a bundle carrying both ARG_TITLE_RES and ARG_TITLE_TEXT would
         * use the resource.
         */
        private const val ARG_TITLE_RES = "ARG_TITLE_RES"
        private const val ARG_TITLE_TEXT = "ARG_TITLE_TEXT"
        private const val ARG_HTML_RES = "ARG_HTML_RES"
        private const val ARG_HTML_CONTENT = "ARG_HTML_CONTENT"
        private const val ARG_TERMS_TYPE = "ARG_TERMS_TYPE"
        private const val ARG_TRACKING_SCREEN = "ARG_TRACKING_SCREEN"

        /**
         * Canonical name of the class, asserted non-null; a named top-level class always has one.
         */
        val className: String = WebViewDialogFragment::class.java.canonicalName!!

        /**
         * Both ids are string resources: onCreate resolves htmlRes with getString, so it must name
         * a string, not a raw file. No terms type is set, so the view model is never touched on
         * this path.
         */
        fun newInstanceWithRes(@StringRes titleRes: Int, @StringRes htmlRes: Int,
                screen: TrackingScreen?): WebViewDialogFragment {
            return WebViewDialogFragment().apply {
                arguments = bundleOf(
                    ARG_TITLE_RES to titleRes,
                    ARG_HTML_RES to htmlRes,
                    ARG_TRACKING_SCREEN to screen
                )
            }
        }

        /**
         * Leaves html unset, so onViewCreated takes the terms path. In the code shown here
         * termsType is only tested for null: it selects that path and enables retry, and its value
         * is not passed to loadTerms.
         */
        fun newTermsInstance(@StringRes titleRes: Int, termsType: String,
                screen: TrackingScreen?): WebViewDialogFragment {
            return WebViewDialogFragment().apply {
                arguments = bundleOf(
                    ARG_TITLE_RES to titleRes,
                    ARG_TERMS_TYPE to termsType,
                    ARG_TRACKING_SCREEN to screen
                )
            }
        }

        /**
         * Title and html are stored as plain text; html may be a fragment or a full document, and
         * wrapInHtmlDocument decides which.
         */
        fun newHtmlInstance(title: String, html: String, screen: TrackingScreen?): WebViewDialogFragment {
            return WebViewDialogFragment().apply {
                arguments = bundleOf(
                    ARG_TITLE_TEXT to title,
                    ARG_HTML_CONTENT to html,
                    ARG_TRACKING_SCREEN to screen
                )
            }
        }
    }

    /**
     * Filled in onCreate; stays null when the bundle has neither title key.
     */
    override var title: String? = null

    /**
     * Hands the WebView to the base class as its scrolling view.
     */
    public override val scrollView: View
        get() = binding.content

    /**
     * Always cancelable, so back or an outside touch can dismiss it, and onDismiss then publishes
     * the result.
     */
    public override fun isCancelable(): Boolean = true

    override val layoutResId = R.layout.dialog_webview

    override fun bindView(view: View) = WebViewBinding.bind(view)

    /**
     * Resolved in onCreate. When non-null it is loaded directly and the terms path is skipped,
     * even if termsType is also set.
     */
    private var html: String? = null
    private var termsType: String? = null

    /**
     * The factory lambda runs on the first access to viewModel, which happens in onViewCreated or
     * in the retry callback. Both come after attach, so requireContext does not throw there.
     */
    private val viewModel by viewModels<WebviewDialogViewModel> {
        WebviewDialogViewModel.Factory(MobservRepository.getInstance(requireContext()))
    }

    /**
     * Adds a logo image in front of the closing body tag of the given [html].
     *
     * @param html document to add the logo to
     * @return html document with logo
     */
    private fun wrapWithLogo(html: String): String {
        // The data URI is rebuilt on every call from the current dark-mode flag, so the embedded
        // image variant follows the theme in effect at load time.
        val logoSrc = "data:image/svg+xml;base64," + if (requireContext().isDarkMode()) {
            "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0iVVRGLTgiPz48c3ZnIHdpZHRoPSIxODdweCIgaGVpZ2h0PSIyMHB4IiB2aWV3Qm94PSIwIDAgMTg3IDIwIiB2ZXJzaW9uPSIxLjEiIHhtbG5zPSJodHRwOi8vd3d3LnczLm9yZy8yMDAwL3N2ZyIgeG1sbnM6eGxpbms9Imh0dHA6Ly93d3cudzMub3JnLzE5OTkveGxpbmsiPiAgICA8dGl0bGU+QXJ0Ym9hcmQ8L3RpdGxlPiAgICA8ZyBpZD0iQXJ0Ym9hcmQiIHN0cm9rZT0ibm9uZSIgc3Ryb2tlLXdpZHRoPSIxIiBmaWxsPSJub25lIiBmaWxsLXJ1bGU9ImV2ZW5vZGQiPiAgICAgICAgPGcgaWQ9InNiYi1sb2dvIj4gICAgICAgICAgICA8ZyBpZD0iR3JvdXAiIHRyYW5zZm9ybT0idHJhbnNsYXRlKDY0LjcwNDI5NCwgMi43NTMzNzQpIiBmaWxsPSIjRkZGRkZGIiBmaWxsLXJ1bGU9Im5vbnplcm8iPiAgICAgICAgICAgICAgICA8cGF0aCBkPSJNOC4yOTQ1Mzk4OCw0LjU0MzA2NzQ4IEM4LjEyMjQ1Mzk5LDMuMTY2MzgwMzcgNy4yOTY0NDE3MiwyLjUxMjQ1Mzk5IDUuNjQ0NDE3MTgsMi41MTI0NTM5OSBDNC4yMzMzMTI4OCwyLjUxMjQ1Mzk5IDMuMzM4NDY2MjYsMy4xMzE5NjMxOSAzLjMzODQ2NjI2LDQuMDk1NjQ0MTcgQzMuMzM4NDY2MjYsNC45MjE2NTY0NCAzLjg4OTE0MTEsNS40MDM0OTY5MyA1LjAyNDkwNzk4LDUuNjEgTDcuNDY4NTI3NjEsNi4wMjMwMDYxMyBDMTAuMDg0MjMzMSw2LjQ3MDQyOTQ1IDExLjQ5NTMzNzQsNy44ODE1MzM3NCAxMS40OTUzMzc0LDkuOTgwOTgxNiBDMTEuNDk1MzM3NCwxMi42NjU1MjE1IDkuMzI3MDU1MjEsMTQuMzg2MzgwNCA1Ljg4NTMzNzQyLDE0LjM4NjM4MDQgQzIuMjM3MTE2NTYsMTQuMzg2MzgwNCAwLjEzNzY2ODcxMiwxMi42MzExMDQzIDAuMTAzMjUxNTM0LDkuNTMzNTU4MjggTDIuOTk0Mjk0NDgsOS41MzM1NTgyOCBDMy4xNjYzODAzNywxMS4zMjMyNTE1IDQuMDYxMjI2OTksMTIuMDgwNDI5NCA1Ljk4ODU4ODk2LDEyLjA4MDQyOTQgQzcuNDY4NTI3NjEsMTIuMDgwNDI5NCA4LjUzNTQ2MDEyLDExLjI4ODgzNDQgOC41MzU0NjAxMiwxMC4yMjE5MDE4IEM4LjUzNTQ2MDEyLDkuMzYxNDcyMzkgNy45NTAzNjgxLDguODQ1MjE0NzIgNi44NDkwMTg0LDguNjM4NzExNjYgTDQuNjExOTAxODQsOC4yMjU3MDU1MiBDMS43NTUyNzYwNyw3LjY3NTAzMDY3IDAuNDQ3NDIzMzEzLDYuNDcwNDI5NDUgMC40NDc0MjMzMTMsNC4yNjc3MzAwNiBDMC40NDc0MjMzMTMsMS43NTUyNzYwNyAyLjQ0MzYxOTYzLDAuMTcyMDg1ODkgNS43MTMyNTE1MywwLjE3MjA4NTg5IEM4LjkxNDA0OTA4LDAuMTcyMDg1ODkgMTAuOTEwMjQ1NCwxLjc4OTY5MzI1IDEwLjk3OTA3OTgsNC41MDg2NTAzMSBMOC4yOTQ1Mzk4OCw0LjUwODY1MDMxIEw4LjI5NDUzOTg4LDQuNTQzMDY3NDggWiBNMTkuNzIxMDQyOSwwLjUxNjI1NzY2OSBDMjIuNzE1MzM3NCwwLjUxNjI1NzY2OSAyNC40MDE3NzkxLDEuNzg5NjkzMjUgMjQuNDAxNzc5MSwzLjk5MjM5MjY0IEMyNC40MDE3NzkxLDUuMTk2OTkzODcgMjMuODE2Njg3MSw2LjA5MTg0MDQ5IDIyLjUwODgzNDQsNi44MTQ2MDEyMyBDMjQuMTk1Mjc2MSw3LjQzNDExMDQzIDI0LjkxODAzNjgsOC41MDEwNDI5NCAyNC45MTgwMzY4LDEwLjI5MDczNjIgQzI0LjkxODAzNjgsMTIuNjk5OTM4NyAyMy4wMjUwOTIsMTQuMjE0Mjk0NSAyMC4wMzA3OTc1LDE0LjIxNDI5NDUgTDEzLjU5NDc4NTMsMTQuMjE0Mjk0NSBMMTMuNTk0Nzg1MywwLjUxNjI1NzY2OSBMMTkuNzIxMDQyOSwwLjUxNjI1NzY2OSBaIE0xOS4zMDgwMzY4LDUuOTU0MTcxNzggQzIwLjc1MzU1ODMsNS45NTQxNzE3OCAyMS42MTM5ODc3LDUuMzY5MDc5NzUgMjEuNjEzOTg3Nyw0LjQwNTM5ODc3IEMyMS42MTM5ODc3LDMuMzA0MDQ5MDggMjAuODU2ODA5OCwyLjc4Nzc5MTQxIDE5LjI3MzYxOTYsMi43ODc3OTE0MSBMMTYuNDg1ODI4MiwyLjc4Nzc5MTQxIEwxNi40ODU4MjgyLDUuOTU0MTcxNzggTDE5LjMwODAzNjgsNS45NTQxNzE3OCBaIE0xOS40MTEyODgzLDExLjgzOTUwOTIgQzIxLjA5NzczMDEsMTEuODM5NTA5MiAyMS45NTgxNTk1LDExLjI1NDQxNzIgMjEuOTU4MTU5NSwxMC4wMTUzOTg4IEMyMS45NTgxNTk1LDguNzQxOTYzMTkgMjEuMTMyMTQ3Miw4LjE1Njg3MTE3IDE5LjI3MzYxOTYsOC4xNTY4NzExNyBMMTYuNDg1ODI4Miw4LjE1Njg3MTE3IEwxNi40ODU4MjgyLDExLjgzOTUwOTIgTDE5LjQxMTI4ODMsMTEuODM5NTA5MiBMMTkuNDExMjg4MywxMS44Mzk1MDkyIFogTTMzLjE3ODE1OTUsMC41MTYyNTc2NjkgQzM2LjE3MjQ1NCwwLjUxNjI1NzY2OSAzNy44NTg4OTU3LDEuNzg5NjkzMjUgMzcuODU4ODk1NywzLjk5MjM5MjY0IEMzNy44NTg4OTU3LDUuMTk2OTkzODcgMzcuMjczODAzNyw2LjA5MTg0MDQ5IDM1Ljk2NTk1MDksNi44MTQ2MDEyMyBDMzcuNjUyMzkyNiw3LjQzNDExMDQzIDM4LjM3NTE1MzQsOC41MDEwNDI5NCAzOC4zNzUxNTM0LDEwLjI5MDczNjIgQzM4LjM3NTE1MzQsMTIuNjk5OTM4NyAzNi40ODIyMDg2LDE0LjIxNDI5NDUgMzMuNDg3OTE0MSwxNC4yMTQyOTQ1IEwyNi45ODMwNjc1LDE0LjIxNDI5NDUgTDI2Ljk4MzA2NzUsMC41MTYyNTc2NjkgTDMzLjE3ODE1OTUsMC41MTYyNTc2NjkgWiBNMzIuNzY1MTUzNCw1Ljk1NDE3MTc4IEMzNC4yMTA2NzQ4LDUuOTU0MTcxNzggMzUuMDcxMTA0Myw1LjM2OTA3OTc1IDM1LjA3MTEwNDMsNC40MDUzOTg3NyBDMzUuMDcxMTA0MywzLjMwNDA0OTA4IDM0LjMxMzkyNjQsMi43ODc3OTE0MSAzMi43MzA3MzYyLDIuNzg3NzkxNDEgTDI5Ljg3NDExMDQsMi43ODc3OTE0MSBMMjkuODc0MTEwNCw1Ljk1NDE3MTc4IEwzMi43NjUxNTM0LDUuOTU0MTcxNzggWiBNMzIuOTAyODIyMSwxMS44Mzk1MDkyIEMzNC41ODkyNjM4LDExLjgzOTUwOTIgMzUuNDQ5NjkzMywxMS4yNTQ0MTcyIDM1LjQ0OTY5MzMsMTAuMDE1Mzk4OCBDMzUuNDQ5NjkzMyw4Ljc0MTk2MzE5IDM0LjYyMzY4MSw4LjE1Njg3MTE3IDMyLjc2NTE1MzQsOC4xNTY4NzExNyBMMjkuOTA4NTI3Niw4LjE1Njg3MTE3IEwyOS45MDg1Mjc2LDExLjgzOTUwOTIgTDMyLjkwMjgyMjEsMTEuODM5NTA5MiBMMzIuOTAyODIyMSwxMS44Mzk1MDkyIFoiIGlkPSJTaGFwZSI+PC9wYXRoPiAgICAgICAgICAgICAgICA8cGF0aCBkPSJNNTYuMzQwOTIwMiw5LjM2MTQ3MjM5IEM1Ni4xMzQ0MTcyLDEyLjQ5MzQzNTYgNTMuODI4NDY2MywxNC40NTUyMTQ3IDUwLjQyMTE2NTYsMTQuNDU1MjE0NyBDNDYuNTY2NDQxNywxNC40NTUyMTQ3IDQ0LjAxOTU3MDYsMTEuNjY3NDIzMyA0NC4wMTk1NzA2LDcuMzY1Mjc2MDcgQzQ0LjAxOTU3MDYsMy4wOTc1NDYwMSA0Ni42MzUyNzYxLDAuMjA2NTAzMDY3IDUwLjQ1NTU4MjgsMC4yMDY1MDMwNjcgQzUzLjc1OTYzMTksMC4yMDY1MDMwNjcgNTUuOTYyMzMxMywyLjAzMDYxMzUgNTYuMjAzMjUxNSw0LjkyMTY1NjQ0IEw1My4zNDY2MjU4LDQuOTIxNjU2NDQgQzUzLjAwMjQ1NCwzLjM3Mjg4MzQ0IDUyLjA3MzE5MDIsMi42MTU3MDU1MiA1MC40NTU1ODI4LDIuNjE1NzA1NTIgQzQ4LjI4NzMwMDYsMi42MTU3MDU1MiA0Ni44NzYxOTYzLDQuNDc0MjMzMTMgNDYuODc2MTk2Myw3LjMzMDg1ODkgQzQ2Ljg3NjE5NjMsMTAuMTg3NDg0NyA0OC4yNTI4ODM0LDEyLjA0NjAxMjMgNTAuMzg2NzQ4NSwxMi4wNDYwMTIzIEM1Mi4xNDIwMjQ1LDEyLjA0NjAxMjMgNTMuMTQwMTIyNywxMS4xODU1ODI4IDUzLjQ0OTg3NzMsOS4zMjcwNTUyMSBMNTYuMzQwOTIwMiw5LjMyNzA1NTIxIEw1Ni4zNDA5MjAyLDkuMzYxNDcyMzkgWiBNNjEuMTkzNzQyMywyLjk1OTg3NzMgTDYxLjE5Mzc0MjMsNi4xNjA2NzQ4NSBMNjcuMjUxMTY1Niw2LjE2MDY3NDg1IEw2Ny4yNTExNjU2LDguNTM1NDYwMTIgTDYxLjE5Mzc0MjMsOC41MzU0NjAxMiBMNjEuMTkzNzQyMywxNC4xNDU0NjAxIEw1OC4zMzcxMTY2LDE0LjE0NTQ2MDEgTDU4LjMzNzExNjYsMC41MTYyNTc2NjkgTDY3Ljg3MDY3NDgsMC41MTYyNTc2NjkgTDY3Ljg3MDY3NDgsMi45NTk4NzczIEw2MS4xOTM3NDIzLDIuOTU5ODc3MyBaIE03My4yMDUzMzc0LDIuOTU5ODc3MyBMNzMuMjA1MzM3NCw2LjE2MDY3NDg1IEw3OS4zMzE1OTUxLDYuMTYwNjc0ODUgTDc5LjMzMTU5NTEsOC41MzU0NjAxMiBMNzMuMjA1MzM3NCw4LjUzNTQ2MDEyIEw3My4yMDUzMzc0LDE0LjE0NTQ2MDEgTDcwLjM0ODcxMTcsMTQuMTQ1NDYwMSBMNzAuMzQ4NzExNywwLjUxNjI1NzY2OSBMNzkuOTUxMTA0MywwLjUxNjI1NzY2OSBMNzkuOTUxMTA0MywyLjk1OTg3NzMgTDczLjIwNTMzNzQsMi45NTk4NzczIFoiIGlkPSJTaGFwZSI+PC9wYXRoPiAgICAgICAgICAgICAgICA8cGF0aCBkPSJNODkuMzEyNTc2NywyLjk1OTg3NzMgTDg5LjMxMjU3NjcsNi4xNjA2NzQ4NSBMOTUuNDM4ODM0NCw2LjE2MDY3NDg1IEw5NS40Mzg4MzQ0LDguNTM1NDYwMTIgTDg5LjMxMjU3NjcsOC41MzU0NjAxMiBMODkuMzEyNTc2NywxNC4xNDU0NjAxIEw4Ni40NTU5NTA5LDE0LjE0NTQ2MDEgTDg2LjQ1NTk1MDksMC41MTYyNTc2NjkgTDk2LjA1ODM0MzYsMC41MTYyNTc2NjkgTDk2LjA1ODM0MzYsMi45NTk4NzczIEw4OS4zMTI1NzY3LDIuOTU5ODc3MyBaIE0xMDEuNDYxODQsMi45NTk4NzczIEwxMDEuNDYxODQsNi4xNjA2NzQ4NSBMMTA3LjU1MzY4MSw2LjE2MDY3NDg1IEwxMDcuNTUzNjgxLDguNTM1NDYwMTIgTDEwMS40NjE4NCw4LjUzNTQ2MDEyIEwxMDEuNDYxODQsMTQuMTQ1NDYwMSBMOTguNjA1MjE0NywxNC4xNDU0NjAxIEw5OC42MDUyMTQ3LDAuNTE2MjU3NjY5IEwxMDguMTczMTksMC41MTYyNTc2NjkgTDEwOC4xNzMxOSwyLjk1OTg3NzMgTDEwMS40NjE4NCwyLjk1OTg3NzMgWiBNMTE3Ljk4MjA4Niw0LjU0MzA2NzQ4IEMxMTcuODEsMy4xNjYzODAzNyAxMTcuMDE4NDA1LDIuNTEyNDUzOTkgMTE1LjMzMTk2MywyLjUxMjQ1Mzk5IEMxMTMuOTIwODU5LDIuNTEyNDUzOTkgMTEzLjAyNjAxMiwzLjEzMTk2MzE5IDExMy4wMjYwMTIsNC4wOTU2NDQxNyBDMTEzLjAyNjAxMiw0LjkyMTY1NjQ0IDExMy41NzY2ODcsNS40MDM0OTY5MyAxMTQuNzEyNDU0LDUuNjEgTDExNy4xNTYwNzQsNi4wMjMwMDYxMyBDMTE5Ljc3MTc3OSw2LjQ3MDQyOTQ1IDEyMS4xODI4ODMsNy44ODE1MzM3NCAxMjEuMTgyODgzLDkuOTgwOTgxNiBDMTIxLjE4Mjg4MywxMi42NjU1MjE1IDExOS4wMTQ2MDEsMTQuMzg2MzgwNCAxMTUuNTcyODgzLDE0LjM4NjM4MDQgQzExMS45MjQ2NjMsMTQuMzg2MzgwNCAxMDkuODU5NjMyLDEyLjYzMTEwNDMgMTA5Ljc5MDc5OCw5LjUzMzU1ODI4IEwxMTIuNjgxODQsOS41MzM1NTgyOCBDMTEyLjg1MzkyNiwxMS4zMjMyNTE1IDExMy43NDg3NzMsMTIuMDgwNDI5NCAxMTUuNjc2MTM1LDEyLjA4MDQyOTQgQzExNy4xNTYwNzQsMTIuMDgwNDI5NCAxMTguMjIzMDA2LDExLjI4ODgzNDQgMTE4LjIyMzAwNiwxMC4yMjE5MDE4IEMxMTguMjIzMDA2LDkuMzYxNDcyMzkgMTE3LjYzNzkxNCw4Ljg0NTIxNDcyIDExNi41MzY1NjQsOC42Mzg3MTE2NiBMMTE0LjI5OTQ0OCw4LjIyNTcwNTUyIEMxMTEuNDQyODIyLDcuNjc1MDMwNjcgMTEwLjEzNDk2OSw2LjQ3MDQyOTQ1IDExMC4xMzQ5NjksNC4yNjc3MzAwNiBDMTEwLjEzNDk2OSwxLjc1NTI3NjA3IDExMi4xMzExNjYsMC4xNzIwODU4OSAxMTUuNDAwNzk4LDAuMTcyMDg1ODkgQzExOC42MDE1OTUsMC4xNzIwODU4OSAxMjAuNTk3NzkxLDEuNzg5NjkzMjUgMTIwLjcwMTA0Myw0LjUwODY1MDMxIEwxMTcuOTgyMDg2LDQuNTA4NjUwMzEgTDExNy45ODIwODYsNC41NDMwNjc0OCBaIiBpZD0iU2hhcGUiPjwvcGF0aD4gICAgICAgICAgICA8L2c+ICAgICAgICAgICAgPHJlY3QgaWQ9IlJlY3RhbmdsZSIgeD0iMCIgeT0iMCIgd2lkdGg9IjE4Ni4zMzQ2MDEiIGhlaWdodD0iMjAuOTYwMDYxMyI+PC9yZWN0PiAgICAgICAgICAgIDxnIGlkPSJHcm91cCIgZmlsbC1ydWxlPSJub256ZXJvIj4gICAgICAgICAgICAgICAgPHJlY3QgaWQ9IlJlY3RhbmdsZSIgZmlsbD0iI0VCMDAwMCIgeD0iMCIgeT0iMCIgd2lkdGg9IjU4LjUwOTIwMjUiIGhlaWdodD0iMTkuNTE0NTM5OSI+PC9yZWN0PiAgICAgICAgICAgICAgICA8cG9seWdvbiBpZD0iUGF0aCIgZmlsbD0iI0ZGRkZGRiIgcG9pbnRzPSIzNS43NTk0NDc5IDE2LjI0NDkwOCAzOS41NDUzMzc0IDE2LjI0NDkwOCAzNC40NTE1OTUxIDExLjI1NDQxNzIgNDAuNzQ5OTM4NyAxMS4yNTQ0MTcyIDQwLjc0OTkzODcgMTYuMjQ0OTA4IDQzLjc0NDIzMzEgMTYuMjQ0OTA4IDQzLjc0NDIzMzEgMTEuMjU0NDE3MiA1MC4wNzY5OTM5IDExLjI1NDQxNzIgNDQuOTgzMjUxNSAxNi4yNDQ5MDggNDguNzY5MTQxMSAxNi4yNDQ5MDggNTUuMjM5NTcwNiA5Ljc3NDQ3ODUzIDQ4Ljc2OTE0MTEgMy4yNjk2MzE5IDQ0Ljk4MzI1MTUgMy4yNjk2MzE5IDUwLjA3Njk5MzkgOC4yNjAxMjI3IDQzLjc0NDIzMzEgOC4yNjAxMjI3IDQzLjc0NDIzMzEgMy4yNjk2MzE5IDQwLjc0OTkzODcgMy4yNjk2MzE5IDQwLjc0OTkzODcgOC4yNjAxMjI3IDM0LjQ1MTU5NTEgOC4yNjAxMjI3IDM5LjU0NTMzNzQgMy4yNjk2MzE5IDM1Ljc1OTQ0NzkgMy4yNjk2MzE5IDI5LjI1NDYwMTIgOS43NzQ0Nzg1MyI+PC9wb2x5Z29uPiAgICAgICAgICAgIDwvZz4gICAgICAgIDwvZz4gICAgPC9nPjwvc3ZnPg=="
        } else {
            "PHN2ZyB2aWV3Qm94PSIwIDAgMTg3IDIxIiB4bWxucz0iaHR0cDovL3d3dy53My5vcmcvMjAwMC9zdmciPgogICAgICAgICAgICA8Zz4KIDxwYXRoIGQ9Ik03My4wNiA4LjIyN2MtLjE2NS0xLjQ5LS45OTMtMi4xNy0yLjY2Ny0yLjE3LTEuNDI3IDAtMi4zMTQuNjU4LTIuMzE0IDEuNzEgMCAuODc4LjU1NiAxLjQwNCAxLjY5MyAxLjYyMmwyLjQ4LjQ2YzIuNjQ2LjQ4IDQuMDczIDEuOTcgNC4wNzMgNC4yNTIgMCAyLjg3LTIuMTkzIDQuNzEtNS42NjUgNC43MS0zLjY3OCAwLTUuNzg1LTEuODg1LTUuODQ3LTUuMTk1aDIuOTM1Yy4xODYgMS45MDcgMS4wNzMgMi43MiAzLjAzNyAyLjcyIDEuNTEgMCAyLjU4NC0uODM1IDIuNTg0LTEuOTk1IDAtLjkyLS41OC0xLjQ5LTEuNjk2LTEuNzFsLTIuMjUtLjQzN2MtMi44NzUtLjU3LTQuMi0xLjg4Ny00LjItNC4yMyAwLTIuNjczIDIuMDI3LTQuMzgyIDUuMzM0LTQuMzgyIDMuMjQ1IDAgNS4yNSAxLjczIDUuMzMgNC42NDRINzMuMDZ6TTg0LjU5NCAzLjg5YzMuMDE1IDAgNC43MyAxLjM2IDQuNzMgMy43MjQgMCAxLjI5NC0uNTc3IDIuMjU3LTEuOTIgMy4wMDMgMS43MTQuNjc4IDIuNDQgMS44MiAyLjQ0IDMuNzA0IDAgMi41NjMtMS45MDQgNC4xODUtNC45MiA0LjE4NWgtNi40OVYzLjg5aDYuMTZ6bS0uNDE2IDUuODVjMS40NjggMCAyLjMxNy0uNjEzIDIuMzE3LTEuNjQ0IDAtMS4xODItLjc2Ny0xLjczMi0yLjM1OC0xLjczMmgtMi44MVY5Ljc0aDIuODV6bS4xMjQgNi4yOWMxLjcxNiAwIDIuNTY0LS42MzcgMi41NjQtMS45NSAwLTEuMzgtLjgyOC0xLjk5Ny0yLjcwOC0xLjk5N2gtMi44M3YzLjk0N2gyLjk3NHpNOTguMTk0IDMuODljMy4wMTUgMCA0LjczIDEuMzYgNC43MyAzLjcyNCAwIDEuMjk0LS41NzcgMi4yNTctMS45MiAzLjAwMyAxLjcxNC42NzggMi40NCAxLjgyIDIuNDQgMy43MDQgMCAyLjU2My0xLjkwMyA0LjE4NS00LjkyIDQuMTg1SDkxLjk3VjMuODloNi4yMjR6bS0uNDE2IDUuODVjMS40NjggMCAyLjMxNi0uNjEzIDIuMzE2LTEuNjQ0IDAtMS4xODItLjc2Ni0xLjczMi0yLjM1Ny0xLjczMmgtMi44N1Y5Ljc0aDIuOTF6bS4xMjQgNi4yOWMxLjcxNSAwIDIuNTY0LS42MzcgMi41NjQtMS45NSAwLTEuMzgtLjgyOC0xLjk5Ny0yLjcxLTEuOTk3aC0yLjg5djMuOTQ3aDMuMDM2ek0xMjAuOTYgMTMuMzU1Yy0uMjA1IDMuMzUzLTIuNTA1IDUuNDU2LTUuOTU2IDUuNDU2LTMuODY0IDAtNi40MS0zLTYuNDEtNy41OCAwLTQuNTYgMi42MS03LjY0NyA2LjQ3LTcuNjQ3IDMuMzEgMCA1LjUyNyAxLjk1IDUuNzcyIDUuMDRoLTIuODUzYy0uMzMtMS42NjUtMS4yOTUtMi40NzctMi44OTctMi40NzctMi4xNzcgMC0zLjU5NSAxLjk3LTMuNTk1IDUuMDYyIDAgMy4wNDcgMS4zOTggNS4wNjMgMy41MzQgNS4wNjMgMS43NjcgMCAyLjc1LS45MiAzLjA2Mi0yLjkxNWgyLjg3NHptNC44OS02LjgzN3YzLjQ0aDYuMDh2Mi41NDRoLTYuMDh2Ni4wMDNoLTIuODc4VjMuODloOS41NTN2Mi42MjhoLTYuNjc2em0xMi4wNCAwdjMuNDRoNi4xNTh2Mi41NDRoLTYuMTU4djYuMDAzaC0yLjg3N1YzLjg5aDkuNjM1djIuNjI4aC02Ljc1OHpNMTU0LjQxNCA2LjUxOHYzLjQ0aDYuMjJ2Mi41NDRoLTYuMjJ2Ni4wMDNoLTIuODk4VjMuODloOS43MTd2Mi42MjhoLTYuODJ6bTEyLjI5MyAwdjMuNDRoNi4xOHYyLjU0NGgtNi4xOHY2LjAwM2gtMi45MDJWMy44OWg5LjY4djIuNjI4aC02Ljc3OHptMTYuNzMgMS43MWMtLjE2Ni0xLjQ5Mi0uOTkzLTIuMTctMi42NzYtMi4xNy0xLjQyNiAwLTIuMzE3LjY1Ny0yLjMxNyAxLjcxIDAgLjg3Ny41NiAxLjQwMyAxLjY5OCAxLjYybDIuNDkuNDZjMi42NTQuNDgyIDQuMDgyIDEuOTczIDQuMDgyIDQuMjU0IDAgMi44Ny0yLjIgNC43MS01LjY4MiA0LjcxLTMuNjkgMC01LjgtMS44ODUtNS44NjItNS4xOTVoMi45NGMuMTg1IDEuOTA3IDEuMDggMi43MiAzLjA0NyAyLjcyIDEuNTE2IDAgMi41OTMtLjgzNSAyLjU5My0xLjk5NSAwLS45Mi0uNTgtMS40OS0xLjY5OC0xLjcxbC0yLjI2LS40MzdjLTIuODgzLS41Ny00LjIwOC0xLjg4Ny00LjIwOC00LjIzIDAtMi42NzMgMi4wMjgtNC4zODIgNS4zNDUtNC4zODIgMy4yNTUgMCA1LjI2OCAxLjczIDUuMzUgNC42NDRoLTIuODR6IiBmaWxsPSIjMDAwIj48L3BhdGg+CiA8cGF0aCBkPSJNMCAwaDU5LjIzM3YyMC42MDNIMFYweiIgZmlsbD0iI0VDMDAwMCI+PC9wYXRoPgogPHBhdGggZD0iTTM1LjE4NiAxNy4wMmgzLjc1bC01LjA0Ny01LjE2M2g2LjI2NXY1LjE2M2gyLjk2di01LjE2M2g2LjI2N2wtNS4wNSA1LjE2M2gzLjc1Mmw2LjQyNy02LjcwOC02LjQyNi02LjczaC0zLjc1Mmw1LjA1IDUuMTg1aC02LjI2NlYzLjU4M2gtMi45NnY1LjE4NGgtNi4yNjdsNS4wNDctNS4xODRoLTMuNzVsLTYuNDMgNi43MyA2LjQzIDYuNzA3IiBmaWxsPSIjRkZGIj48L3BhdGg+CjwvZz4KICAgICAgICA8L3N2Zz4="
        }
        // Replaces every exact lowercase "</body>", so two closing tags would yield two images.
        // Markup with no lowercase closing tag gets no image, because terms html is not wrapped
        // into a document first.
        return html.replace("</body>", "<img style='width:70%; margin-top:25px; margin-bottom:15px;' src='$logoSrc' alt=''/>" + "</body>")
    }

    /**
     * Checks if the given [html] is already a fully qualified HTML document.
     * If not, the given [html] will be wrapped into a proper HTML document.
     */
    private fun wrapInHtmlDocument(html: String): String {
        // A plain substring test: "<p>Hi</p>" has no "html>" and becomes a full document, while
        // anything containing "<html>", "</html>" or "<!doctype html>" is returned unchanged.
        return if (!html.contains("html>")) {
            // Sets the document's lang attribute from a localized resource, so the wrapped
            // document follows the app language.
            val language = getString(R.string.language_tag_simple)
            "<!doctype html><html lang=\"$language\"><head></head><body>$html</body></html>"
        } else html
    }

    /**
     * Maps the view model state to the loading and error views only. The WebView itself is never
     * hidden, so earlier content stays underneath.
     */
    private fun renderState(state: ViewState) {
        when (state) {
            is ViewState.Loading -> {
                binding.loadingView.visibility = View.VISIBLE
                binding.errorView.visibility = View.GONE
            }
            is ViewState.Error -> {
                binding.loadingView.visibility = View.GONE
                val e = state.exception
                // Set before toUiError so the built UI error offers a retry action.
                e.hasRetry = true
                val uiError = e.toUiError()
                binding.errorView.visibility = View.VISIBLE
                binding.errorView.showError(uiError) {
                    // Retry reloads terms. renderState is only observed on the terms path, where
                    // termsType is non-null, so this check always passes there.
                    if (termsType != null) viewModel.loadTerms()
                }
            }
            is ViewState.Success -> {
                binding.loadingView.visibility = View.GONE
                binding.errorView.visibility = View.GONE
            }
        }
    }

    private fun loadHtml(html: String?) {
        // A null html becomes an empty string before the template merge, so the template is still
        // loaded. How the two are combined is up to injectIntoHtml.
        val htmlForWebView = html.orEmpty().injectIntoHtml(defaultHtmlLazy)
        // Relative URLs in the loaded markup, such as font files, resolve against this assets
        // folder. The data is then sent as UTF-8 text/html with no history URL.
        val baseUrl = "file:///android_asset/webview_fonts/"
        val mimeType = "text/html"
        val encoding = "utf-8"

        // load
        binding.content.loadDataWithBaseURL(
            baseUrl,
            htmlForWebView,
            mimeType,
            encoding,
            null
        )
    }

    /**
     * Read once per fragment instance, on the first loadHtml call; use closes the reader even if
     * reading fails. Needs the fragment attached for resources.
     */
    private val defaultHtmlLazy: String by lazy {
        resources.openRawResource(R.raw.default_webview_dialog).bufferedReader().use {
            it.readText()
        }
    }

    /**
     * Runs before the view exists, so the fields set here are ready when onViewCreated chooses a
     * path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, title, html and termsType all stay null and the WebView shows only
        // its background.
        val bundle = arguments ?: return
        // The -1 defaults are never resolved, because getString below runs only when the matching
        // key exists.
        val titleRes = bundle.getInt(ARG_TITLE_RES, -1)
        val htmlRes = bundle.getInt(ARG_HTML_RES, -1)

        // The resource title takes priority over the text title; getString(titleRes) throws if the
        // id is not a valid string resource.
        title = if (bundle.containsKey(ARG_TITLE_RES)) {
            getString(titleRes)
        } else if (bundle.containsKey(ARG_TITLE_TEXT)) {
            bundle.getString(ARG_TITLE_TEXT)
        } else null

        // Same priority for content: the html resource wins over ARG_HTML_CONTENT.
        html = if (bundle.containsKey(ARG_HTML_RES)) {
            getString(htmlRes)
        } else if (bundle.containsKey(ARG_HTML_CONTENT)) {
            bundle.getString(ARG_HTML_CONTENT)
        } else null

        // Only newTermsInstance sets this key, so it is null for the other two factories.
        termsType = bundle.getString(ARG_TERMS_TYPE, null)
    }

    /**
     * Fires on every dismissal, whether cancel or programmatic, after the base handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Listeners must register on the same fragment manager with this literal request key. They
        // read the literal dismiss key, which is always true.
        setFragmentResult("REQUEST_KEY_WEBVIEW_DIALOG", bundleOf("RESULT_KEY_DISMISS" to true))
    }

    /**
     * Tracking runs on every resume, not once, so returning from the background reports the screen
     * again.
     */
    override fun onResume() {
        super.onResume()

        // No tracking happens when the factory was given a null screen.
        arguments?.getParcelable<TrackingScreen>(ARG_TRACKING_SCREEN)?.let {
            AtiTrackingHelper.getInstance(requireContext()).trackScreen(it)
        }
    }

    /**
     * Sets up the WebView before any load, so force-dark and background apply to the first page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.content.apply {

            // A hardware layer, with a null paint, for the WebView's rendering.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // The theme background shows while content loads and stays visible when nothing is
            // loaded.
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.milk_or_midnight))

            // setForceDark is called only where the installed WebView supports it. Otherwise the
            // page renders with its own styles.
            if (WebViewFeature.isFeatureSupported(
                    WebViewFeature.FORCE_DARK
                )
            ) {
                WebSettingsCompat.setForceDark(
                    settings,
                    if (requireContext().isDarkMode()) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
                )
            }

            // let returns Unit, which is non-null, so the run block executes only when html itself
            // is null.
            html?.let { loadHtml(wrapInHtmlDocument(it)) }
                ?: run {
                    // With neither html nor termsType, nothing is observed or loaded.
                    if (termsType != null) {
                        // The state observer is registered before loadTerms, so the loading and
                        // error states triggered by that call are rendered. It is bound to the
                        // view lifecycle, so it stops when the view is destroyed.
                        viewModel.state.observe(
                            viewLifecycleOwner,
                        ) { state -> renderState(state) }
                        // Starts a load each time the view is created, including after recreation,
                        // even if the view model already holds terms.
                        viewModel.loadTerms()
                        // Each emitted document gets the image and is loaded as is, without
                        // wrapInHtmlDocument. A later emission, for example after a retry,
                        // replaces the page.
                        viewModel.terms.observe(
                            viewLifecycleOwner,
                        ) { html ->
                            loadHtml(wrapWithLogo(html))
                        }
                    }
                }
        }
    }
}
