package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A single motion recognition result.
 *
 */
public class SensingMotion {

    /**
     * Every field is serialized by Gson. The start time is written under "startTimestamp", and
     * both timestamps go through TimestampJsonAdapter.
     */
    @SerializedName("id")
    private long deviceId;
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("startTimestamp")
    private long timestamp;
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("recordedTimestamp")
    private long recordedTimestamp;
    @SerializedName("confidence")
    private int confidence;
    @SerializedName("stationary")
    private boolean stationary;
    @SerializedName("walking")
    private boolean walking;
    @SerializedName("running")
    private boolean running;
    @SerializedName("automotive")
    private boolean automotive;
    @SerializedName("cycling")
    private boolean cycling;
    @SerializedName("unknown")
    private boolean unknown;

    /**
     * Transient, so it is left out of the JSON. It is -1 when withId was never called.
     */
    private transient int id;

    private SensingMotion(final int id,
                          final long timestamp,
                          final long recordedTimestamp,
                          final int confidence,
                          final boolean stationary,
                          final boolean walking,
                          final boolean running,
                          final boolean automotive,
                          final boolean cycling,
                          final boolean unknown) {
        this.id = id;
        this.deviceId = timestamp;
        this.timestamp = timestamp;
        this.recordedTimestamp = recordedTimestamp;
        this.confidence = confidence;
        this.stationary = stationary;
        this.walking = walking;
        this.running = running;
        this.automotive = automotive;
        this.cycling = cycling;
        this.unknown = unknown;
    }

    /**
     * The confidence.
     *
     * @return The confidence value.
     */
    public int getConfidence() {
        return confidence;
    }

    /**
     * The identifier, or {@code -1} if no identifier was set.
     *
     * @return The identifier
     */
    public int getId() {
        return id;
    }

    /**
     * The timestamp when the activity was recorded. If not provided, {@code -1} will be used.
     *
     * @return The timestamp in ms.
     */
    public long getRecordedTimestamp() {
        return recordedTimestamp;
    }

    /**
     * The timestamp when the activity was started. If not provided, {@code -1} will be used.
     *
     * @return The timestamp in ms.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Whether the user was in an automotive vehicle described by this reading.
     *
     * @return Whether the user was in an automotive vehicle described by this reading.
     */
    public boolean isAutomotive() {
        return automotive;
    }

    /**
     * Whether the user was cycling described by this reading.
     *
     * @return Whether the user was cycling described by this reading.
     */
    public boolean isCycling() {
        return cycling;
    }

    /**
     * Whether the user was running as described by this reading.
     *
     * @return Whether the user was running as described by this reading.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Whether the user was stationary as described by this reading.
     *
     * @return Whether the user was stationary as described by this reading.
     */
    public boolean isStationary() {
        return stationary;
    }

    /**
     * Whether the user activity was unknown as described by this reading.
     *
     * @return Whether the user activity was unknown as described by this reading.
     */
    public boolean isUnknown() {
        return unknown;
    }

    /**
     * Whether the user was walking as described by this reading.
     *
     * @return Whether the user was walking as described by this reading.
     */
    public boolean isWalking() {
        return walking;
    }

    /** Builder for {@link SensingMotion}. */
    public static class Builder {
        /**
         * Stays -1 unless withId is called.
         */
        private int id = -1;
        /**
         * Stays -1 unless at() is called.
         */
        private long timestamp = -1;
        /**
         * Stays -1 unless recordedAt is called.
         */
        private long recordedTimestamp = -1;
        /**
         * Stays 0 unless withConfidence is called; no range check is made.
         */
        private int confidence = 0;
        /**
         * All activity flags start false, and build() needs at least one of them set to true.
         */
        private boolean stationary = false;
        private boolean walking = false;
        private boolean running = false;
        private boolean automotive = false;
        private boolean cycling = false;
        private boolean unknown = false;

        /**
         * The timestamp when this activity started.
         *
         * @param timestamp The timestamp in ms.
         * @return This builder reference.
         */
        public Builder at(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public SensingMotion build() {
            // Several flags may be true at once; only the case where all are false is rejected.
            // For example, walking=true and running=true builds, but no flags set throws.
            if (stationary || walking || running || automotive || cycling || unknown) {
                return new SensingMotion(id, timestamp, recordedTimestamp, confidence, stationary,
                        walking, running, automotive, cycling, unknown);
            } else {
                throw new IllegalArgumentException("At least one activity must be true");
            }
        }

        /**
         * Describes the user usage of an automotive vehicle. Optional, defaults to {@code false}.
         *
         * @param automotive Whether the user used an automotive vehicle during this motion.
         * @return This builder reference.
         */
        public Builder isAutomotive(final boolean automotive) {
            this.automotive = automotive;
            return this;
        }

        /**
         * Describes the user usage of a bicycle. Optional, defaults to {@code false}.
         *
         * @param cycling Whether the user used a bicycle.
         * @return This builder reference.
         */
        public Builder isCycling(final boolean cycling) {
            this.cycling = cycling;
            return this;
        }

        /**
         * Describes the user running. Optional, defaults to {@code false}.
         *
         * @param running Whether the user ran.
         * @return This builder reference.
         */
        public Builder isRunning(final boolean running) {
            this.running = running;
            return this;
        }

        /**
         * Describes whether the user kept still. Optional, defaults to {@code false}.
         *
         * @param stationary Whether the user kept still.
         * @return This builder reference.
         */
        public Builder isStationary(final boolean stationary) {
            this.stationary = stationary;
            return this;
        }

        /**
         * Describes whether the user activity is unknown.
         * Optional, defaults to {@code false}.
         *
         * @param unknown Whether the user activity is unknown.
         * @return This builder reference.
         */
        public Builder isUnknown(final boolean unknown) {
            this.unknown = unknown;
            return this;
        }

        /**
         * Describes the user walking. Optional, defaults to {@code false}.
         *
         * @param walking Whether the user walked.
         * @return This builder reference.
         */
        public Builder isWalking(final boolean walking) {
            this.walking = walking;
            return this;
        }
        /**
         * The timestamp when this activity was recorded.
         *
         * @param recordedTimestamp The timestamp in ms.
         * @return This builder reference.
         */
        public Builder recordedAt(final long recordedTimestamp) {
            this.recordedTimestamp = recordedTimestamp;
            return this;
        }
        /**
         * The activity confidence. Optional, defaults to {@code 0}.
         *
         * @param confidence The confidence.
         * @return This builder reference.
         */
        public Builder withConfidence(final int confidence) {
            this.confidence = confidence;
            return this;
        }

        public Builder withId(final int id) {
            this.id = id;
            return this;
        }

    }
}
