// Stand-in for the payment SDK's web payment page (SDK not served, deps.md 2.2): a dialog that loads no
// payment page and closes at once, so the sheet goes on as if the user had left the page.
package app.web

import androidx.fragment.app.DialogFragment

class WebFragment : DialogFragment() {
    override fun onStart() {
        super.onStart()
        dismissAllowingStateLoss()
    }
}
