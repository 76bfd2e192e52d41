/*
 * Single-method sink; LogWriter is the implementation shown here.
 */
package com.zalririx.sdk.internal.core.logging;

import com.zalririx.sdk.internal.domains.Log;

/**
 * Where the SDK's services write their log entries.
 */
public interface Logger {
    void log(Log log);
}
