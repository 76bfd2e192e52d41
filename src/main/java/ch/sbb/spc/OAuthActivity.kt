/*
 * Receives the OAuth redirect deep link, forwards its URI string to CustomTabActivity, then closes
 * itself.
 */
package ch.sbb.spc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import org.slf4j.LoggerFactory

class OAuthActivity : Activity() {

    companion object {
        private val LOG = LoggerFactory.getLogger(OAuthActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LOG.info("Deeplink intent received")

        val intent = Intent(this, CustomTabActivity::class.java)
        intent.action = CustomTabActivity.REDIRECT_ACTION
        intent.putExtra(CustomTabActivity.URL_EXTRA_KEY, this.intent.dataString)
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing CustomTabActivity instead
        // of stacking a new one; NEW_TASK is required when starting from the application context.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK,
        )
        applicationContext.startActivity(intent)
        finish()
    }
}
