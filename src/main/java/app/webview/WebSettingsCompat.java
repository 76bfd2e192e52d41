/*
 * Applies a force-dark mode to WebSettings through whichever path WebViewFeatures reports as
 * supported, and throws when neither is.
 */
package app.webview;

import android.webkit.WebSettings;

import b2.FrameworkWebSettings;
import b2.SettingsAdapter;
import b2.WebViewFeatures;
import b2.WebViewGlue;

public class WebSettingsCompat {

    @SuppressWarnings("deprecation")
    @Deprecated
    public static void setForceDark(WebSettings webSettings,
            int forceDark) {
        // prefer the platform API, fall back to the WebView provider
        if (WebViewFeatures.FORCE_DARK.isSupportedByFramework()) {
            FrameworkWebSettings.setForceDark(webSettings, forceDark);
        } else if (WebViewFeatures.FORCE_DARK.isSupportedByWebView()) {
            getSettingsAdapter(webSettings).setForceDark(forceDark);
        } else {
            // Neither path supports FORCE_DARK, so the call fails with the exception
            // WebViewFeatures creates instead of ignoring the setting.
            throw WebViewFeatures.createUnsupportedException();
        }
    }



    /**
     * Wraps the platform settings in the provider's adapter, using the converter WebViewGlue
     * returns.
     */
    private static SettingsAdapter getSettingsAdapter(WebSettings webSettings) {
        return WebViewGlue.getConverter().convertSettings(webSettings);
    }

}
