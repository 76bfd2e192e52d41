package com.cyletec.sensing.monitoring;

/**
 * States a monitor can report.
 */
public enum MonitorState {
  // the monitor is in unknown state
  UNKNOWN,
  // the monitor is active
  ENABLED,
  // the monitor is not active
  DISABLED,
  // the monitor is in an error state
  ERROR
}
