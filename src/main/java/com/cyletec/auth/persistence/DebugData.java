/*
 * Contract for reading and setting a single debug on/off flag.
 */
package com.cyletec.auth.persistence;

public interface DebugData {
    boolean isEnabled();

    void setEnabled(boolean enabled);
}
