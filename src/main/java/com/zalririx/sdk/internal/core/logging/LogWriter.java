/*
 * Logger backed by the ContextStorage given at construction; every call both buffers the entry and
 * prints it.
 */
package com.zalririx.sdk.internal.core.logging;

import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.storage.ContextStorage;

/**
 * Writes log entries to Android's log and keeps them in the storage's buffer of recent logs.
 */
public class LogWriter implements Logger {
    private final ContextStorage storage;

    public LogWriter(final ContextStorage storage) {
        this.storage = storage;
    }

    @Override
    public void log(final Log log) {
        storage.getEventBuffer().add(log);
        // Only error entries go to Log.e with their exception; every other level prints at debug
        // priority without a stack trace.
        if (log.level() == Log.Level.error) {
            android.util.Log.e(log.tag(), log.message(), log.exception());
        } else {
            android.util.Log.d(log.tag(), log.message());
        }
    }
}
