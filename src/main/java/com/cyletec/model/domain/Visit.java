package com.cyletec.model.domain;

import androidx.annotation.Nullable;

/**
 * A visit shows where the user has been and for how long.
 */
public class Visit {
    /**
     * Times are boxed Longs, so they must be checked for null before unboxing.
     */
    @Nullable
    private Long endTime;
    @Nullable
    private Location location;
    @Nullable
    private Long startTime;
    @Nullable
    private Long id;

    /**
     * Every field is nullable, so an open visit can have a null endTime; the constructor order is
     * start, end, location, id.
     */
    public Visit(@Nullable Long startTime,
                 @Nullable Long endTime,
                 @Nullable Location location,
                 @Nullable Long id) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
        this.id = id;
    }

    /**
     * @return end time of this visit
     */
    @Nullable
    public Long getEndTime() {
        return endTime;
    }

    /**
     * @return id of this visit
     */
    @Nullable
    public Long getId() {
        return id;
    }

    /**
     * @return location of this visit
     */
    @Nullable
    public Location getLocation() {
        return location;
    }

    /**
     * @return start time of this visit
     */
    @Nullable
    public Long getStartTime() {
        return startTime;
    }
}
