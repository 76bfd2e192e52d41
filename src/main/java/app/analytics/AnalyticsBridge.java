package app.analytics;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Analytics bridging interface.
 */
public interface AnalyticsBridge {
  /** Subscription token returned by {@link AnalyticsBridge#subscribe(String, AppListener)}. */
  @KeepForSdk
  interface Subscription {}

  /**
   * Listener that can be registered via {@link AnalyticsBridge#subscribe(String, AppListener)}.
   */
  @KeepForSdk
  interface AppListener {}

  /**
   * Subscribes a listener.
   *
   * @param parameters Parameters of the subscription
   * @param listener Listener to register
   * @return Subscription token
   */
  @KeepForSdk
  Subscription subscribe(String parameters, AppListener listener);

  /**
   * Logs an event with parameters.
   *
   * @param origin Origin of the event
   * @param name Name of the event
   * @param params Parameters of the event
   */
  @KeepForSdk
  void logEvent(String origin, String name, Bundle params);

  /**
   * Sets a user property to a given value.
   *
   * @param origin Origin of the property
   * @param name Name of the property
   * @param value Value of the property
   */
  @KeepForSdk
  void setUserProperty(String origin, String name, Object value);
}
