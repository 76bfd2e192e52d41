package com.cyletec.model.domain;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Describes a stop on a journey.
 */
public class Stop {

    /**
     * Times are epoch ms; actualTime may equal plannedTime when no update is known.
     */
    @SerializedName("actualTime")
    private final long actualTime;

    /**
     * Getters promise NonNull for id and name, but the constructor does not check them, so null
     * arguments or missing JSON break that promise.
     */
    @SerializedName("id")
    private final String id;

    @SerializedName("name")
    private final String name;

    @SerializedName("plannedTime")
    private final long plannedTime;

    /**
     * The argument order differs from the field order.
     */
    public Stop(final String id,
                final long plannedTime,
                final String name,
                final long actualTime) {
        this.id = id;
        this.plannedTime = plannedTime;
        this.name = name;
        this.actualTime = actualTime;
    }

    /**
     * @return ms epoch actual time of the stop, may be same as plannedTime if no updates are
     * available.
     */
    public long getActualTime() {
        return actualTime;
    }

    /**
     * @return unique ID of the stop
     */
    @NonNull
    public String getId() {
        return id;
    }

    /**
     * @return name of the stop, to be shown to users (localized)
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * @return ms epoch planned time of the stop.
     */
    public long getPlannedTime() {
        return plannedTime;
    }
}
