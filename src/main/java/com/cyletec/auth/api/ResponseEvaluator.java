package com.cyletec.auth.api;

import b.b.e.h.m;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.RequestError;

import f.a.c.n;
import f.a.z;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Builds a Retrofit response check that turns status codes and the body's success flag into
 * AxonError failures.
 */
public class ResponseEvaluator {

    /**
     * Inclusive status ranges mapped to the error to raise. HashMap order decides which error wins
     * when ranges overlap.
     */
    private Map<m<Integer, Integer>, AxonError> rangeMap = new HashMap<>();

    private ResponseEvaluator() {
    }

    /**
     * Order: configured ranges, then 402 to 499, then the wrapper success flag, then a null-body
     * check.
     */
    public <T extends com.cyletec.model.api.data.Response> n<Response<T>, z<T>> addDefaultChecks() {
        return tResponse -> {
            try {
                checkCode(tResponse);
                checkWrapper(tResponse);
            } catch (AxonError e) {
                return z.a(e);
            }
            T body = tResponse.body();
            if (body == null) {
                return z.a(new AxonError("Empty response", new Throwable()));
            }
            return z.a(body);
        };
    }

    public ResponseEvaluator addRangeError(int from, int to, AxonError error) {
        rangeMap.put(new m<>(from, to), error);
        return this;
    }

    private void checkCode(Response response) {
        int code = response.code();
        for (Map.Entry<m<Integer, Integer>, AxonError> entry : rangeMap.entrySet()) {
            m<Integer, Integer> key = entry.getKey();
            // Both bounds are inclusive, so (400, 499) matches 400 and 499.
            if (code >= key.a && code <= key.b_4) {
                throw entry.getValue();
            }
        }


        // Status 401 is excluded from this generic 4xx error.
        if (response.code() > 401 && response.code() < 500) {
            try {
                String url = response.raw().request().url().url().toString();

                String body = "";
                ResponseBody responseBody = response.errorBody();

                if (responseBody != null) {
                    try {
                        body = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                throw RequestError.Factory.make(code, url, new Throwable(body));
            } catch (NullPointerException e) {
                // Request details are unavailable; no request error is raised
            }
        }
    }

    private <T extends com.cyletec.model.api.data.Response> void checkWrapper(Response<T> response) {
        T body = response.body();

        if (body != null) {
            // Applies only to parsed bodies; a null body is rejected later by addDefaultChecks.
            if (!body.isSuccess()) {
                String message = body.getError() == null ? "Response did not have the success flag set as true" : body.getError();
                throw new AxonError(message, new Throwable(message));
            }
        }
    }

    public static ResponseEvaluator newInstance() {
        return new ResponseEvaluator();
    }
}
