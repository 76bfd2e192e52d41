/*
 * Answers whether a named WebView feature is supported by asking WebViewFeatures.
 */
package app.webview;

import b2.WebViewFeatures;

public class WebFeatureSupport {

    public static boolean isFeatureSupported(String str) {
        return WebViewFeatures.isSupported(str);
    }
}
