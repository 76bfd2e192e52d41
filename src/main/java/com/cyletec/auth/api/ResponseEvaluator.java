/*
 * Builds reusable RxJava steps that turn a Retrofit Response into either its body or an error.
 * Callers chain addRangeError to map HTTP status ranges to specific errors, then call
 * addDefaultChecks to get a Function for flatMap. Each response goes through the status checks
 * first: custom ranges, then a generic RequestError for codes 402 to 499. It then checks the
 * body's success flag, and a missing body also fails.
 */
package com.cyletec.auth.api;

import android.support.v4.util.Pair;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.RequestError;

import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ResponseEvaluator {

    /**
     * Maps inclusive status ranges, given as from and to, to the error thrown when a code falls
     * inside one.
     */
    private Map<Pair<Integer, Integer>, AxonError> rangeMap = new HashMap<>();

    private ResponseEvaluator() {
    }

    public <T extends com.cyletec.model.api.data.Response> Function<Response<T>, Single<T>> addDefaultChecks() {
        // Errors thrown by the checks are returned as Single.error instead of propagating, so the
        // stream ends with that error.
        return tResponse -> {
            try {
                checkCode(tResponse);
                checkWrapper(tResponse);
            } catch (AxonError e) {
                return Single.error(e);
            }
            T body = tResponse.body();
            if (body == null) {
                return Single.error(new AxonError("Empty response", new Throwable()));
            }
            return Single.just(body);
        };
    }

    public ResponseEvaluator addRangeError(int from, int to, AxonError error) {
        rangeMap.put(new Pair<>(from, to), error);
        return this;
    }

    private void checkCode(Response response) {
        int code = response.code();
        for (Map.Entry<Pair<Integer, Integer>, AxonError> entry : rangeMap.entrySet()) {
            Pair<Integer, Integer> key = entry.getKey();
            // Bounds are inclusive, so a 400–499 range catches both 400 and 499. The first
            // matching entry in map iteration order is thrown.
            if (code >= key.first && code <= key.second) {
                throw entry.getValue();
            }
        }


        // This runs only when no custom range matched. Codes 401 and 5xx fall outside it, so a 404
        // with no ranges configured becomes a RequestError carrying the request URL and the error
        // body text.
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

    /**
     * A null body passes this check; addDefaultChecks rejects it afterwards.
     */
    private <T extends com.cyletec.model.api.data.Response> void checkWrapper(Response<T> response) {
        T body = response.body();

        if (body != null) {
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
