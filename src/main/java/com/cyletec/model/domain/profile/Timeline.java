/*
 * Wraps a list of timeline items; Gson maps the JSON key timelineItems onto the field items.
 */
package com.cyletec.model.domain.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Timeline {

    @SerializedName("timelineItems")
    private List<TimelineItem> items;

    public Timeline(List<TimelineItem> items) {
        this.items = items;
    }

    public List<TimelineItem> getItems() {
        return this.items;
    }

}
