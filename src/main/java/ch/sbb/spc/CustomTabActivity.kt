/*
 * A trampoline activity driven by the action of its launching intent. It opens a URI in a custom
 * tab of a given browser package, turns the redirect callback URL into an
 * ActivityResultObserver.CustomTabResult returned with RESULT_OK, or shows an alert about
 * installing, updating or enabling the browser. The cancelling flag links the lifecycle callbacks:
 * each action that starts something clears it, and onResume sets it back to true. If the user
 * comes back without a redirect, onResume finds it still set and returns a canceled result, or
 * opens the default browser for the alert actions.
 */
package ch.sbb.spc

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import org.slf4j.LoggerFactory
import app.calsara.AppInfo
import app.calsara.BrowserResolver

class CustomTabActivity : Activity(), AppInfo.AlertListener {

    companion object {
        private val LOG = LoggerFactory.getLogger(CustomTabActivity::class.java)

        /**
         * Extra keys and action names read from the intents this activity receives.
         */
        const val RESPONSE_CODE_EXTRA = "responseCode"
        const val PWD_CHECK_FAILED = "pwd_check_failed"
        const val REQUEST_ID_EXTRA = "requestId"
        const val PACKAGE_EXTRA = "package"
        const val URI_EXTRA = "uri"
        const val URL_EXTRA_KEY = "EXTRA_URL"

        const val REDIRECT_ACTION = "CUSTOM_TAB_REDIRECT_ACTION"
        const val OPEN_ACTION = "CUSTOM_TAB_OPEN_ACTION"

        const val INSTALL_ACTION = "CHROME_INSTALL_ACTION"
        const val UPDATE_ACTION = "CHROME_UPDATE_ACTION"
        const val ENABLE_ACTION = "CHROME_ENABLE_ACTION"
    }

    private var requestId: String? = null
    /**
     * True means the next onResume treats the return as a cancel. Every path that starts work sets
     * it to false before that resume.
     */
    private var cancelling = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LOG.info("Custom tab action intent received")
        setContentView(R.layout.empty)
        requestId = intent.getStringExtra(REQUEST_ID_EXTRA)
        // A restored state with the same request id means the activity was recreated after already
        // starting its work. Nothing is started again, and the next onResume reports a cancel.
        if (!requestId.isNullOrEmpty() && savedInstanceState != null) {
            val tmpRequest = savedInstanceState.getString(REQUEST_ID_EXTRA)
            if (requestId == tmpRequest) {
                cancelling = true
                return
            }
        }
        if (REDIRECT_ACTION == intent.action) {
            // The !! throws if a redirect intent has no URL extra.
            handleCallbackUrl(intent.getStringExtra(URL_EXTRA_KEY)!!)
            cancelling = false
        } else if (OPEN_ACTION == intent.action) {
            val pkg = intent.getStringExtra(PACKAGE_EXTRA)
            val uri = intent.getParcelableExtra<Uri>(URI_EXTRA)
            // If the package or URI is missing, cancelling stays true, so the first onResume
            // returns a canceled result at once.
            if (!pkg.isNullOrEmpty() && (uri != null)) {
                openCustomTab(pkg, uri)
                cancelling = false
            }
        } else if (INSTALL_ACTION == intent.action) {
            showAlert(INSTALL_ACTION, R.string.chrome_alert_message_install_calsara, this)
            cancelling = false
        } else if (UPDATE_ACTION == intent.action) {
            showAlert(UPDATE_ACTION, R.string.chrome_alert_message_update_calsara, this)
            cancelling = false
        } else if (ENABLE_ACTION == intent.action) {
            showAlert(ENABLE_ACTION, R.string.chrome_alert_message_enable_calsara, this)
            cancelling = false
        }
    }

    /**
     * Redirects also arrive here while the activity is below the custom tab. Clearing cancelling
     * keeps the onResume that follows from reporting a cancel. setIntent makes later reads of
     * intent see this one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        LOG.info("onNewIntent received")
        cancelling = false
        if (REDIRECT_ACTION == intent.action) {
            handleCallbackUrl(intent.getStringExtra(URL_EXTRA_KEY)!!)
        }
    }

    override fun onResume() {
        super.onResume()
        LOG.info("Custom tab activity resume, is cancelling $cancelling")
        // For the three alert actions, a non-empty package from BrowserResolver opens the default
        // browser instead. The early return skips the reset at the end, so cancelling stays true.
        if (cancelling) {
            if (ENABLE_ACTION == intent.action || UPDATE_ACTION == intent.action || INSTALL_ACTION == intent.action) {
                // fallback to default browser
                val pkg = BrowserResolver.getCustomTabsPackage(this)
                if (!pkg.isNullOrEmpty()) {
                    openDefaultBrowser()
                    return
                }
            }

            val result = Intent()
            result.putExtra("result", ActivityResultObserver.CustomTabResult(null, requestId, canceled = true))
            setResult(Activity.RESULT_OK, result)
            finish()
        }
        // Re-armed after each resume, so returning later without a new intent counts as a cancel.
        cancelling = true
    }

    /**
     * Saved so onCreate can spot a recreation with the same request id.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(REQUEST_ID_EXTRA, requestId)
        super.onSaveInstanceState(outState)
    }

    @Suppress("NAME_SHADOWING")
    private fun handleLoginResponse(url: String) {
        val uri = Uri.parse(url)
        val state = uri.getQueryParameter("state")
        val code = uri.getQueryParameter("code")
        val error = uri.getQueryParameter("error")
        // A missing or empty state parameter throws instead of finishing with a result.
        if (state.isNullOrEmpty()) {
            LOG.error("Invalid correlation ID handleLoginResponse")
            throw SecurityException("Empty correlation ID")
        } else {
            LOG.info("Valid correlation ID handleLoginResponse")
        }
        // account result code reported back to the caller
        val errorCode = if (!error.isNullOrEmpty()) 20001 else 0
        // errorCode is 20001 when an error parameter is present, otherwise 0.
        val result = Intent()
        result.putExtra("result", ActivityResultObserver.CustomTabResult(ActivityResultObserver.ResultType.LOGIN, state, code, error, errorCode))
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    @Suppress("NAME_SHADOWING", "IfThenToElvis")
    private fun handleReauthenticateResponse(url: String) {
        val uri = Uri.parse(url)
        // The request id is the last path segment of the callback URL. An empty one throws like
        // the login case.
        val requestId = uri.lastPathSegment
        val responseCode = uri.getQueryParameter(RESPONSE_CODE_EXTRA)
        if (requestId.isNullOrEmpty()) {
            LOG.error("Invalid customTabRequestId ID handleReauthenticateResponse")
            throw SecurityException("Empty customTabRequestId ID")
        } else {
            LOG.info("Valid customTabRequestId handleReauthenticateResponse")
        }
        // account result code reported back to the caller
        val errorCode = if (PWD_CHECK_FAILED == responseCode) 20001 else 0
        // responseCode is passed as error even when it is not PWD_CHECK_FAILED; only that value
        // sets errorCode to 20001.
        val result = Intent()
        result.putExtra(
            "result",
            ActivityResultObserver.CustomTabResult(
                type = ActivityResultObserver.ResultType.REAUTHENTICATE,
                correlationId = requestId,
                error = responseCode,
                errorCode = errorCode
            )
        )
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun handleRegisterResponse(url: String) {
        val result = Intent()
        result.putExtra(
            "result",
            ActivityResultObserver.CustomTabResult(type = ActivityResultObserver.ResultType.REGISTER, correlationId = extractRequestId(url))
        )
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun handleCloseResponse(url: String) {
        // A missing success parameter falls to the else branch.
        val success = Uri.parse(url).getQueryParameter("success")
        // account result codes reported back to the caller
        val errorCode = when (success) {
            "profileChanged" -> 60003
            "loginChanged" -> 60002
            "cardLinked" -> 60004
            "accountDeleted" -> 60001
            else -> 20002
        }
        // Only the four known success values give a result type. Example: "cardLinked" gives 60004
        // with OPEN_IN_BROWSER, while an unknown value gives 20002 with a null type.
        val type = if (errorCode == 20002) null else ActivityResultObserver.ResultType.OPEN_IN_BROWSER
        val result = Intent()
        result.putExtra(
            "result",
            ActivityResultObserver.CustomTabResult(type, null, errorCode = errorCode)
        )
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun openChromeInPlayStore() {
        try {
            // Tries the store app's scheme first and falls back to the store's https page when no
            // activity handles it.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.android.chrome")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            LOG.error("market app not found, use browser", anfe)
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")
                )
            )
        }
    }

    private fun openCustomTab(pkg: String, uri: Uri) {
        // build custom tab and open the uri
        val customTabsIntentBuilder = CustomTabsIntent.Builder()
            .enableUrlBarHiding()
            .setShowTitle(false)
        // Entry animations come from the app's resources and exit animations from the platform's,
        // so the tab slides in from the right and out to the right.
        customTabsIntentBuilder.setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
        customTabsIntentBuilder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)

        val customTabsIntent = customTabsIntentBuilder.build()
        // custom tab parameters
        customTabsIntent.intent.setPackage(pkg)
        // Setting the package makes the tab open in the browser named by the intent, not in one
        // chosen by the system.
        customTabsIntent.launchUrl(this, uri)
    }

    private fun openPlayStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://")))
        } catch (anfe: ActivityNotFoundException) {
            LOG.error("market app not found, use browser", anfe)
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/")
                )
            )
        }
    }

    private fun openDefaultBrowser() {
        LOG.info("open default browser")
        // The !! means every alert intent that can reach this method must carry URI_EXTRA.
        val uri = intent.getParcelableExtra<Uri>(URI_EXTRA)!!
        val observer = ActivityResultObserver.instance
        observer.openInDefaultBrowser(uri, baseContext.packageName)
    }

    private fun handleCallbackUrl(callbackUrl: String) {
        if (callbackUrl.isEmpty()) {
            return
        }
        // The checks are substring matches tried in this order. Example: a URL containing both
        // "register" and "state" is handled as a registration. An empty URL returns without a
        // result or finish.
        if (callbackUrl.contains("register")) {
            handleRegisterResponse(callbackUrl)
        } else if (callbackUrl.contains("reauthenticate")) {
            handleReauthenticateResponse(callbackUrl)
        } else if (callbackUrl.contains("close")) {
            handleCloseResponse(callbackUrl)
        } else if (callbackUrl.contains("state")) {
            handleLoginResponse(callbackUrl)
        } else {
            finish()
        }
    }

    private fun extractRequestId(url: String): String {
        val res = url.split('?')
        val urlSplit = Regex("/").split(res[0], 0).toTypedArray()
        // Returns the text after the last slash in the part ahead of the query, so for "abc/x?y"
        // the id is "x"; a URL ending with a slash yields an empty id.
        return if (urlSplit.isNotEmpty()) urlSplit[urlSplit.size - 1] else ""
    }

    private fun showAlert(action: String, messageRes: Int, listener: AppInfo.AlertListener) {
        // Once AppInfo.isAlertShown reports true, the three browser alerts are skipped and the
        // default browser opens directly.
        val skip = ((INSTALL_ACTION == action || ENABLE_ACTION == action || UPDATE_ACTION == action) && AppInfo.isAlertShown(this))
        if (skip) {
            openDefaultBrowser()
            return
        }
        LOG.info("show customtab alert")
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.alert_title)
        builder.setMessage(messageRes)
        // The dialog cannot be dismissed without a button, so one of the two handlers always runs.
        builder.setCancelable(false)
        val positiveBtnText = if (INSTALL_ACTION == action) {
            R.string.open_play_store
        } else if (ENABLE_ACTION == action) {
            R.string.enable_button
        } else if (UPDATE_ACTION == action) {
            R.string.update_button
        } else {
            R.string.ok_capital
        }
        val negativeBtnText = R.string.continue_button
        builder.setPositiveButton(
            positiveBtnText
        ) { dialog, which -> onAlertPositive(listener, action, dialog, which) }
        builder.setNegativeButton(
            negativeBtnText
        ) { dialog, which -> onAlertNegative(listener, action, dialog, which) }
        builder.create().show()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAlertPositive(listener: AppInfo.AlertListener, action: String, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        listener.onAlertResult(action, true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAlertNegative(listener: AppInfo.AlertListener, action: String, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        listener.onAlertResult(action, false)
    }

    /**
     * Declining stores the alert as shown, so later intents skip it. Accepting opens a store page:
     * for enable or update the browser's listing, for install only the store's front page. Other
     * actions are ignored.
     */
    override fun onAlertResult(action: String?, result: Boolean) {
        if (action == ENABLE_ACTION || action == UPDATE_ACTION) {
            if (result) {
                openChromeInPlayStore()
            } else {
                AppInfo.setAlertShown(this, true)
                openDefaultBrowser()
            }
        } else if (action == INSTALL_ACTION) {
            if (result) {
                openPlayStore()
            } else {
                AppInfo.setAlertShown(this, true)
                openDefaultBrowser()
            }
        }
    }
}
