package com.zalririx.sdk.api.utils;

/**
 * A result callback of an authorized API call: besides network and server errors it hears of auth errors.
 */
public interface DispatcherWithAuthedApiCall<T> extends Dispatcher<T>, Dispatcher.WithAuthedApiCall {
}
