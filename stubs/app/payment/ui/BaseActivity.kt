// Stand-in for the payment SDK's bottom-sheet activity base (SDK not served, deps.md 2.2): the views
// its sheet screens colour and the title, loading and error hooks they call; no SDK layout is shown.
package app.payment.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import app.ui.error.PayPalSession
import ch.datatrans.payment.R

abstract class BaseActivity : AppCompatActivity() {

    lateinit var bottomSheet: LinearLayout
    lateinit var footerLabel: TextView
    lateinit var footerIcon: ImageView

    /** The last error the sheet was asked to show; null while none. */
    var shownError: PayPalSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bottomSheet = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        footerLabel = TextView(this)
        footerIcon = ImageView(this)
        bottomSheet.addView(LinearLayout(this).apply { id = R.id.loadingBox; isVisible = false })
        bottomSheet.addView(footerLabel)
        bottomSheet.addView(footerIcon)
        setContentView(bottomSheet)
    }

    open fun handleEvent(event: PayPalSession) {
        shownError = event
    }

    fun setToolbarTitle(title: CharSequence, centered: Boolean, contentDescription: String?) {
        setTitle(title)
        supportActionBar?.title = title
    }

    fun setLoading(loading: Boolean) {
        findViewById<LinearLayout>(R.id.loadingBox)?.isVisible = loading
    }
}
