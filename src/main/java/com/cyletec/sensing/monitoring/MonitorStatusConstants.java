/*
 * Error type strings passed to setErrorState and stored with the monitor's error event.
 */
package com.cyletec.sensing.monitoring;

public final class MonitorStatusConstants {

  public static final String ERROR_NO_PERMISSION = "denied";
  public static final String ERROR_SETTING_DISABLED = "disabled";
  public static final String ERROR_UNAVAILABLE = "unavailable";
  public static final String ERROR_UNKNOWN = "unknown";

}
