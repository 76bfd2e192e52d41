package com.zalririx.sdk.api.utils;

/**
 * A result callback of an API call that also hears of network and server errors.
 */
public interface DispatcherWithApiCall<T> extends Dispatcher<T>, Dispatcher.WithApiCall {
}
