/*
 * Base type for SDK log records: the factory methods build a LogImpl, and typeAdapter supplies a
 * Gson adapter for it. The timestamp is a mutable public field kept apart from the immutable
 * level, tag, message and exception.
 */
package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.annotations.SerializedName;

public abstract class Log {
    public enum Level {
        debug,
        info,
        warn,
        error,
    }

    @SerializedName("timestamp")
    public Instant timestamp;

    @SerializedName("exception")
    public abstract Throwable exception();

    @SerializedName("level")
    public abstract Level level();

    @SerializedName("message")
    public abstract String message();

    public void setTimestamp(Instant timestamp) {
        this.timestamp = timestamp;
    }

    @SerializedName("tag")
    public abstract String tag();

    /**
     * The timestamp is set after construction because the LogImpl constructor takes no timestamp.
     */
    public static Log create(Instant timestamp, Level level, String tag, String message, Throwable throwable) {
        Log log = new LogImpl(level, tag, message, throwable);
        log.timestamp = timestamp;
        return log;

    }

    /**
     * Stores an Instant of 0 ms since the epoch; setTimestamp can replace it.
     */
    public static Log create(Level level, String tag, String message) {
        return create(Instant.ofEpochMilli(0L), level, tag, message, null);
    }

    public static Log create(Level level, String tag, String message, Throwable throwable) {
        return create(Instant.ofEpochMilli(0L), level, tag, message, throwable);
    }

    /**
     * The adapter reads and writes only level, tag, message and exception: it never writes the
     * timestamp, and a log it reads has a null timestamp.
     */
    public static TypeAdapter<Log> typeAdapter(Gson gson) {
        return new LogImpl.LogTypeAdapter(gson);
    }
}
