/*
 * Rewrites response caching headers so OkHttp's disk cache keeps responses for 28 days, forces a
 * network fetch while the device is online, and turns a socket timeout into a synthetic 500
 * response. AuthModule installs the same instance as both an application and a network interceptor
 * on the authenticated client.
 */
package com.cyletec.auth.api.interceptor;

import com.cyletec.auth.dagger.AuthModule;
import com.cyletec.auth.util.Connectivity;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CachingInterceptor implements Interceptor {

    /**
     * 60 * 60 * 24 * 28 = 2419200 seconds.
     */
    private static final String TWENTY_EIGHT_DAYS_IN_SECONDS = Integer.toString(60 * 60 * 24 * 28);
    private final Connectivity connectivity;

    public CachingInterceptor() {
        this(AuthModule.provideConnectivity());
    }

    public CachingInterceptor(final Connectivity connectivity) {
        this.connectivity = connectivity;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        boolean isConnected = connectivity.isConnected();
        final Request request = chain.request();
        // Online: public, max-age=2419200; offline: public, only-if-cached, max-stale=2419200.
        final String cacheControl = (isConnected ?
                "public, max-age=" :
                "public, only-if-cached, max-stale=") + TWENTY_EIGHT_DAYS_IN_SECONDS;
        Request.Builder builder = request.newBuilder();
        // When online, FORCE_NETWORK stops the cache from answering; offline the request passes
        // through unchanged, so the cache may serve it.
        if (isConnected) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        Request req = builder.build();
        Response response;
        try {
            response = chain.proceed(req);
        } catch (final SocketTimeoutException e) {
            return new Response.Builder()
                    .code(500)
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .message("Socket timeout exception")
                    .body(ResponseBody.create(null, ""))
                    .build();
        }
        return response
                .newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", cacheControl)
                .build();
    }
}
