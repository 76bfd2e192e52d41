/*
 * Loads a web page whose base address comes from the launching intent and reports back whether the
 * user accepted it. onCreate wires the views and a WebViewClient, starts the load and shows the
 * loading state. The client's callbacks then pick between the content and the no-connection state
 * through the shared hasError flag. The result always carries RESULT_OK, with the accepted extra
 * set to true by the next button and to false when back leaves the screen.
 */
package ch.sbb.spc

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.calsara.LanguageResolver

class CalsaRaMobileAGBActivity : AppCompatActivity() {
    /**
     * All view fields are assigned in onCreate and dereferenced with !!, so no other method may
     * run before onCreate has found them.
     */
    private var webView: WebView? = null
    private var agbUrl: String? = null
    private var nextButton: Button? = null
    private var noConnectionView: TextView? = null
    private var refreshButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var scrollView: ScrollView? = null
    /**
     * Set by main-frame load errors and read when the page finishes; it stays true until
     * onRefreshButtonClicked clears it.
     */
    private var hasError = false

    private fun onNextButtonClicked(v: View) {
        setResultAccepted(true)
        finish()
    }

    private fun setResultAccepted(accepted: Boolean) {
        val intent = Intent()
        intent.putExtra(EXTRA_ACCEPTED, accepted)
        // Both outcomes use RESULT_OK, so the caller must read the accepted extra, not the result
        // code, to tell them apart.
        setResult(RESULT_OK, intent)
    }

    private fun showNoConnection() {
        noConnectionView!!.visibility = View.VISIBLE
        refreshButton!!.visibility = View.VISIBLE
        webView!!.visibility = View.GONE
        nextButton!!.visibility = View.GONE
        progressBar!!.visibility = View.GONE
    }

    private fun showLoading() {
        noConnectionView!!.visibility = View.GONE
        refreshButton!!.visibility = View.GONE
        webView!!.visibility = View.GONE
        nextButton!!.visibility = View.GONE
        progressBar!!.visibility = View.VISIBLE
    }

    private fun showContent() {
        noConnectionView!!.visibility = View.GONE
        refreshButton!!.visibility = View.GONE
        webView!!.visibility = View.VISIBLE
        nextButton!!.visibility = View.VISIBLE
        progressBar!!.visibility = View.GONE
    }

    private fun onRefreshButtonClicked(v: View) {
        // Cleared before reload so that onPageFinished judges only the errors of the new load.
        hasError = false
        webView!!.reload()
        showLoading()
    }

    override fun onBackPressed() {
        // Back first walks the WebView's own history; only when there is no earlier page does it
        // leave with accepted false.
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            setResultAccepted(false)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.swisspassmobile_agb)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        agbUrl = intent.getStringExtra(EXTRA_AGB_URL)

        noConnectionView = findViewById(R.id.agb_no_connection)
        progressBar = findViewById(R.id.progressBar)
        scrollView = findViewById(R.id.agb_scrollview)

        refreshButton = findViewById(R.id.agb_refresh)
        refreshButton!!.setOnClickListener { v: View -> onRefreshButtonClicked(v) }

        webView = findViewById(R.id.agb_webview)
        // The error callbacks only set the flag; onPageFinished also fires for a failed load and
        // is where the visible state is switched.
        webView!!.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Scroll to top.
                scrollView!!.scrollTo(0, 0)
                // Show either webpage or no-content view.
                if (hasError) {
                    showNoConnection()
                } else {
                    showContent()
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Errors of subresources such as images are ignored; only a failed main document
                // marks the page as unavailable.
                if (request.isForMainFrame) hasError = true
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                //Any status code >= 400
                if (request.isForMainFrame) hasError = true
            }
        })

        nextButton = findViewById(R.id.next_button)
        nextButton!!.setOnClickListener { v: View -> onNextButtonClicked(v) }

        // The query is appended directly, so if resolveLanguage returns fr the request goes to
        // agbUrl followed by ?type=short&lang=fr.
        webView!!.loadUrl(agbUrl + "?type=short&lang=" + LanguageResolver.resolveLanguage())
        showLoading()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves exactly like the back key, including walking WebView
        // history first.
        onBackPressed()
        return true
    }

    companion object {
        private const val EXTRA_ACCEPTED: String = "accepted"
        private const val EXTRA_AGB_URL: String = "EXTRA_AGB_URL"
    }
}
