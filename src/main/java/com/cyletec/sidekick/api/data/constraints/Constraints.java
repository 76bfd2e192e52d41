/*
 * Gson-mapped pair of optional constraints, a time range under withinTimeRange and a location
 * radius under withinRadius. all() gathers whichever of the two are set into a list so they can be
 * evaluated together.
 */
package com.cyletec.sidekick.api.data.constraints;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Constraints {

    @SerializedName("withinTimeRange")
    private TimeRangeConstraint withinTimeRange;

    @SerializedName("withinRadius")
    private LocationConstraint withinRadius;

    /**
     * Each constraint is optional and may be null.
     *
     * @param timeRangeConstraint inner field value
     * @param locationConstraint inner field value
     */
    public Constraints(
            TimeRangeConstraint timeRangeConstraint,
            LocationConstraint locationConstraint
    ) {
        this.withinTimeRange = timeRangeConstraint;
        this.withinRadius = locationConstraint;
    }

    /**
     * Builds a new list on every call in a fixed order, time range first and then location. With
     * both unset it returns an empty list, and changes to the result never alter this object.
     */
    public List<Constraint> all() {
        final ArrayList<Constraint> result = new ArrayList<>();
        result.add(withinTimeRange);
        result.add(withinRadius);
        // Drop the constraints that are not set
        result.removeAll(Collections.singleton(null));

        return result;
    }

    public LocationConstraint getWithinRadius() {
        return withinRadius;
    }

    public TimeRangeConstraint getWithinTimeRange() {
        return withinTimeRange;
    }

    /**
     * Only the time range has a setter; the location constraint is fixed once the object is
     * constructed or deserialized.
     */
    public void setWithinTimeRange(TimeRangeConstraint withinTimeRange) {
        this.withinTimeRange = withinTimeRange;
    }
}
