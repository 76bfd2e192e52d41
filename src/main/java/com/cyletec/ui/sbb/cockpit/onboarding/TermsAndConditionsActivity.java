/*
 * Shows the terms page in a WebView. onCreate applies the theme, installs the WebView client and
 * then calls fetchTerms. fetchTerms resolves the URL for the device language and loads it if the
 * device is online. The loading dialog opens at the start and is closed either when the page
 * finishes at full progress or on any failure. All failures go through couldNotLoadTermsError,
 * which opens one error dialog; dismissing it closes the activity.
 */
package com.cyletec.ui.sbb.cockpit.onboarding;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletec.auth.api.ConfigHelper;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.persistence.TermsStore;
import com.cyletec.auth.util.Connectivity;
import com.cyletec.ui.R;
import com.cyletec.ui.common.LoadableInterface;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.view.widget.LoadingDialog;
import com.cyletec.ui.sbb.error.SbbErrorDialog;

import java.util.Locale;

import rx.Observable;

public class TermsAndConditionsActivity extends AppCompatActivity implements LoadableInterface {

    private static final String TAG = TermsAndConditionsActivity.class.getSimpleName();

    private final SBB sbb = SBB.getInstance();
    private final ConfigHelper configHelper = AuthModule.provideConfigHelper();
    private final TermsStore termsStore = AuthModule.provideTermsStore();
    private final Connectivity connectivity = AuthModule.provideConnectivity();

    private WebView webView;

    /**
     * Last resolved URL, kept so the error log can name it.
     */
    private String url;
    /**
     * Several WebView callbacks can report one failed load, for example onReceivedError followed
     * by onPageFinished; this flag makes sure only the first opens a dialog.
     */
    private boolean showingError;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(this);

        // The theme must be set before super.onCreate and setContentView to apply to the inflated
        // layout.
        setTheme(sbb.isDemoMode() ? R.style.SBBAXON_SbbTheme_Demo : R.style.SBBAXON_SbbTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_and_conditions);
        final TextView toolbarTitle = (TextView)findViewById(R.id.tv_tb_title);

        // set the font on the title
        final Typeface typeface = FontCache.getTypeface(getString(R.string.sbb_web_light), this);
        toolbarTitle.setTypeface(typeface, Typeface.NORMAL);

        findViewById(R.id.btn_close).setOnClickListener(view -> finish());
        webView = (WebView)findViewById(R.id.web_view);
        // The client must be installed before fetchTerms starts a load, or the load callbacks
        // would not reach it.
        primeWebView();
        fetchTerms();
    }

    @Override
    public void displayLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Uses the first configured locale on API 24 and above, and the deprecated single-locale field
     * below that. Only the language code is used, for example "de" for a German locale.
     */
    private String getUrl() {
        final Configuration configuration = getResources().getConfiguration();
        final Locale locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = configuration.locale;
        }

        final String lang = locale.getLanguage();
        final String version = termsStore.getLatestTermsVersion(
                1
        );

        // The latest version is saved as accepted here, while the URL is being resolved, whether
        // or not the page later loads.
        termsStore.saveAcceptedTermsVersion(version);
        return termsStore.getTermsUrl(1, lang);
    }

    private void couldNotLoadTermsError() {
        // The first call opens a dialog that finishes the activity when dismissed; later calls
        // only hide the WebView and the loading dialog.
        if (!showingError) {
            showingError = true;
            Log.e(TAG, String.format("Could not load URL %s", url));
            SbbErrorDialog.newBuilder()
                    .using(this)
                    .title(R.string.error)
                    .message(R.string.onboarding_terms_fetch_error)
                    .dismissListener(dialog -> finish())
                    .build()
                    .show();
        }
        webView.setVisibility(View.GONE);
        hideLoading();
    }

    private void fetchTerms() {
        displayLoading();
        try {
            // getUrl() runs on the calling main thread, before just receives its value, so
            // subscribeOn does not move it. An IllegalStateException it throws is caught below
            // rather than reaching the error callback.
            Observable.just(getUrl())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(url -> {
                        // Results are delivered on the main thread because the WebView may only be
                        // touched there.
                        this.url = url;
                        loadTerms(this.url);
                    }, err -> {
                        couldNotLoadTermsError();
                    });
        } catch (IllegalStateException e) {
            hideLoading();
            Toast.makeText(this, "You must login to view Terms and Conditions !", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void loadTerms(final String url) {
        // When offline, the error dialog is shown instead of attempting a load.
        if (connectivity.isConnected()) {
            webView.loadUrl(url);
        } else {
            couldNotLoadTermsError();
        }
    }

    @SuppressWarnings("deprecation")
    private void primeWebView() {
        // Clearing the cache, including disk files, makes the page come from the network rather
        // than a stored copy.
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // A page can report finished while its progress is still below 100; that case
                // counts as a failure rather than a success.
                if (view.getProgress() < 100) {
                    couldNotLoadTermsError();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                couldNotLoadTermsError();
            }

            @Override
            public void onReceivedHttpError(
                    final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse);
                couldNotLoadTermsError();
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                // The default implementation cancels the load, so an SSL problem always ends in
                // the error dialog.
                super.onReceivedSslError(view, handler, error);
                couldNotLoadTermsError();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                // On API 21 and above, only sub-resource requests whose path is exactly
                // /favicon.ico are answered locally with an empty PNG response. This keeps a
                // missing favicon from raising an HTTP error that would close the screen.
                final boolean forMainFrame = request.isForMainFrame();
                final String path = request.getUrl().getPath();
                if (!forMainFrame && path.equals("/favicon.ico")) {
                    return new WebResourceResponse("image/png", null, null);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                // The older overload matches any URL containing "/favicon.ico" in any letter case,
                // including main-frame requests.
                if (url.toLowerCase().contains("/favicon.ico")) {
                    return new WebResourceResponse("image/png", null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
    }
}
