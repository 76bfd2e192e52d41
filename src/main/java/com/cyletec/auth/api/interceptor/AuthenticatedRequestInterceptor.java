/*
 * Extends the URL-rewriting interceptor so each request also carries time zone, SDK version,
 * language and user-agent headers, a bearer token on paths outside the auth routes, and an
 * optional debug flag. intercept delegates to the parent, whose intercept calls the overridden
 * getRequest, so headers are added after URL rewriting and inside the parent's exception handling.
 * After the first response it may retry: once after a blocking token refresh on a 401 from a
 * non-auth path, then once more after forcing a config update on a 500 or 504, so one call can
 * reach the network up to three times.
 */
package com.cyletec.auth.api.interceptor;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cyletec.auth.api.ConfigHelper;
import com.cyletec.auth.api.api.TokenApi;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.persistence.AuthenticationStore;
import com.cyletec.auth.util.ApplicationInformation;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import okhttp3.Request;
import okhttp3.Response;

public class AuthenticatedRequestInterceptor extends UrlRewriteRequestInterceptor {
    private static final String TAG = AuthenticatedRequestInterceptor.class.getSimpleName();

    /**
     * Read once when the interceptor is built, so a later change of the default locale does not
     * reach the Accept-Language header.
     */
    private final String language = Locale.getDefault().getLanguage();
    private final ApplicationInformation applicationInformation;
    private final String timeZone;
    private final String versionName;
    private final int versionCode;
    private float scaledDensity;
    private final TokenApi tokenApi;
    private final AuthenticationStore authStore;

    public AuthenticatedRequestInterceptor(final Context context, final ApplicationInformation applicationInformation,
                                           final String versionName, final int versionCode,
                                           final String timeZone, final ConfigHelper configHelper,
                                           final AuthenticationStore authStore) {
        // Takes a fresh TokenApi from AuthModule; the second constructor accepts one directly, so
        // a caller can supply its own.
        this(context, applicationInformation, versionName, versionCode, timeZone, configHelper, authStore,
                AuthModule.provideTokenApi());
    }

    public AuthenticatedRequestInterceptor(final Context context, final ApplicationInformation applicationInformation,
                                           final String versionName, final int versionCode,
                                           final String timeZone, final ConfigHelper configHelper,
                                           final AuthenticationStore authStore, final TokenApi tokenApi) {
        super(configHelper);
        this.applicationInformation = applicationInformation;
        this.timeZone = timeZone;
        this.versionName = versionName;
        this.versionCode = versionCode;
        // Display density is likewise sampled once here; only this number is kept, not the
        // context.
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        this.tokenApi = tokenApi;
        this.authStore = authStore;
    }

    private Request getRequestWithHeaders(Request request) {
        // The User-Agent combines the client id, SDK version and build, device maker, model and
        // Android release, the density through DecimalFormat(".##") (1.5 prints as 1.5, 3.0 as 3),
        // and the host app's name and version.
        final String userAgent = String.format(Locale.UK, "Axon Vibe %s/%s(%s) (%s %s; Android %s; Scale/%s) %s/%s",
                configHelper.getClientId(), versionName, versionCode,
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
                new DecimalFormat(".##").format(scaledDensity),
                applicationInformation.getAppName(), applicationInformation.getVersionName());
        Request.Builder requestBuilder = request.newBuilder()
                .addHeader("X-Vibe-TimeZone", timeZone)
                .addHeader("X-VibeSDK-Version", versionName)
                .addHeader("X-VibeSDK-Build", String.valueOf(versionCode))
                .addHeader("Accept-Language", language)
                .addHeader("User-Agent", userAgent);
        // On these paths the stored JWT must be non-blank; a null or whitespace JWT throws
        // IllegalStateException, which the parent's intercept turns into a synthetic 500, and
        // intercept here then forces a config update and retries once. The bearer value is the
        // stored access token, not the JWT.
        if (isTokenEndpoint(request)) {
            final String clientId = authStore.getJwt();
            final String accessToken = authStore.getAccessToken();
            if (clientId == null || clientId.trim().isEmpty()) {
                throw new IllegalStateException("Can not attempt a call with an access token - the client isn't registered");
            } else {
                requestBuilder.addHeader("Authorization", String.format("Bearer %s", accessToken));
            }
        }
        // Debug data is read from shared preferences on every request, so toggling it takes effect
        // on the next call.
        if (AuthModule.provideDebugData().isEnabled()) {
            requestBuilder.addHeader("X-Debug", "true");
        }
        return requestBuilder.build();
    }

    private boolean isTokenEndpoint(final Request request) {
        final String path = request.url().toString();
        return !path.contains("/oauth/") &&
                !path.contains("/code") &&
                !path.contains("/verify");
    }

    @Override
    protected Request getRequest(final Chain chain) {
        return getRequestWithHeaders(determineRequestUrl(chain));
    }

    @Override
    public Response intercept(final Chain chain) {
        Response response = super.intercept(chain);
        final Request request = chain.request();
        // Only a 401 from a token endpoint triggers a refresh; a 401 from an auth path is returned
        // unchanged.
        if (isTokenEndpoint(request) && response.code() == 401) {
            // Block until the access token has been refreshed, then retry once
            final CountDownLatch latch = new CountDownLatch(1);
            // The refresh runs on the RxJava io scheduler while this OkHttp thread waits.
            // doFinally counts the latch down on success and on error, and a failed refresh is
            // only logged, so the retry below always happens and reads whatever access token the
            // store then holds.
            tokenApi.refreshAccessToken()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doFinally(latch::countDown)
                    .subscribe(() -> { }, e -> Log.w(TAG, "access token refresh failed", e));
            try {
                latch.await();
            } catch (final InterruptedException e) {
                Log.d(TAG, "interrupted");
            }
            // OkHttp 4 makes a new request through this chain only once the previous response is closed
            response.close();
            response = super.intercept(chain);
        }
        // Checks whichever response is current, so a retried 401 that comes back as 500 or 504 is
        // retried once more after ConfigHelper.forceUpdate; a second 5xx is returned to the
        // caller.
        if (response.code() == 504 || response.code() == 500) {
            configHelper.forceUpdate();
            response.close();
            response = super.intercept(chain);
        }
        return response;
    }

}
