/*
 * Activity that loads one URL, passed as an intent extra, into a WebView with JavaScript enabled.
 * getIntent packs the URL. onCreate picks the demo or normal theme from the SBB singleton, makes
 * the status bar opaque on Lollipop and later, inflates the layout and loads the URL. It closes
 * itself if the intent or the URL is missing.
 */
package com.cyletec.ui.common.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.cyletec.ui.R;
import com.cyletec.ui.sbb.SBB;

public class WebViewActivity extends AppCompatActivity {

    private final static String EXTRA_URL = "com.cyletec.ui.common.EXTRA_URL";

    private WebView webView;

    public static Intent getIntent(final Activity activity, final String url) {
        final Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    private void loadUrl(final String url) {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing extra closes the
        // activity.
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        else {
            // JavaScript is switched on before loadUrl, so the page's scripts run from the first
            // load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme has to run before setContentView for the layout to be inflated with this theme.
        setTheme(SBB.getInstance().isDemoMode() ? R.style.SBBAXON_SbbTheme_Demo : R.style.SBBAXON_SbbTheme);

        //Make the status bar opaque again
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.content_web_view);

        // Activity.getIntent() normally returns the launching intent; the else branch covers only
        // an absent one.
        final Intent intent = getIntent();
        if (intent != null) {
            loadUrl(intent.getStringExtra(EXTRA_URL));
        }
        else {
            finish();
        }
    }

}
