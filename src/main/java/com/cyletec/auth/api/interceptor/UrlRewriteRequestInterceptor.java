/*
 * Base OkHttp interceptor that sends requests whose URL ConfigHelper recognises to the URL it
 * supplies, tags them with the client id, and turns unexpected runtime failures into a synthetic
 * 500 response instead of an exception. intercept builds the outgoing request through getRequest,
 * which subclasses override to add more, so their failures fall under the same handling. The
 * no-argument constructor takes its store and configuration from AuthModule, so
 * AuthModule.initWith must have run first.
 */
package com.cyletec.auth.api.interceptor;

import android.util.Log;

import com.cyletec.auth.ClientFatalException;
import com.cyletec.auth.api.ConfigHelper;
import com.cyletec.auth.api.api.ConfigurationApi;
import com.cyletec.auth.api.data.ErrorResponse;
import com.cyletec.auth.configuration.AuthConfiguration;
import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.persistence.AuthenticationStore;
import com.google.gson.Gson;

import lombok.SneakyThrows;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UrlRewriteRequestInterceptor implements Interceptor {

    private static final String TAG = UrlRewriteRequestInterceptor.class.getSimpleName();
    /**
     * Protected and non-final so subclasses use the same helper for client id and config updates.
     */
    protected ConfigHelper configHelper;

    public UrlRewriteRequestInterceptor() {
        this(AuthModule.provideAuthenticationStore(), AuthModule.provideAuthConfiguration());
    }

    public UrlRewriteRequestInterceptor(final ConfigHelper configHelper) {
        this.configHelper = configHelper;
    }

    public UrlRewriteRequestInterceptor(final AuthConfiguration authConfiguration,
                                        final ConfigurationApi configurationApi,
                                        final AuthenticationStore authenticationStore) {
        this(new ConfigHelper(configurationApi, authConfiguration, authenticationStore));
    }

    public UrlRewriteRequestInterceptor(final AuthenticationStore authenticationStore,
                                        final AuthConfiguration authConfiguration) {
        this(authConfiguration, new ConfigurationApi(authenticationStore), authenticationStore);
    }

    /**
     * Unrecognised URLs leave the request untouched. Recognised ones are rebuilt with the updated
     * URL, then get X-Vibe-Client-ID only when a client id is known.
     */
    Request determineRequestUrl(final Chain chain) {
        Request request = chain.request(); // unmodified
        final HttpUrl url = request.url();
        if (configHelper.isConfigUrl(url)) {
            HttpUrl rewrittenUrl = configHelper.updateUrl(url);
            request = request.newBuilder()
                    .url(rewrittenUrl)
                    .build();
            final String clientId = configHelper.getClientId();
            if (clientId != null) {
                request = request.newBuilder().addHeader("X-Vibe-Client-ID", clientId).build();
            }
        }
        return request;
    }

    protected Request getRequest(final Chain chain) {
        return determineRequestUrl(chain);
    }

    @Override
    @SneakyThrows
    public Response intercept(final Chain chain) {
        // Kept for the synthetic response, so it reports the URL the caller asked for, not the
        // rewritten one.
        final Request request = chain.request();
        try {
            return chain.proceed(getRequest(chain));
        } catch (final ClientFatalException e) {
            throw e;
        } catch (final RuntimeException e) {
            // Any other runtime failure, such as the missing-JWT IllegalStateException from
            // AuthenticatedRequestInterceptor, is logged and answered with a 500 marked API error
            // with a JSON media type, so callers see an HTTP error rather than an exception.
            Log.w(TAG, "Non fatal exception", e);
            return new Response.Builder()
                    .code(500)
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .message("API error")
                    .body(ResponseBody.create(MediaType.parse("application/json"), new Gson().toJson(new ErrorResponse() {{
                        this.success = false;
                        this.error = "Unknown error";
                    }})))
                    .build();
        }
    }
}
