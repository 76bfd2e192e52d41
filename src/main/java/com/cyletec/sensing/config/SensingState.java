/*
 * Three sensing states, declared in the order stopped, paused, sensing.
 */
package com.cyletec.sensing.config;

public enum SensingState {
    STOPPED,
    PAUSED,
    SENSING
}
