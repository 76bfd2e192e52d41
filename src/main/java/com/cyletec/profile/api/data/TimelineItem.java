/*
 * A timeline entry tagged as visit, journey or unknown. It holds whichever of journey or visit
 * applies, plus optional feedback. Gson reads and writes it through TimelineItemJsonAdapter
 * instead of by reflection, so that adapter sets the JSON shape. The fields are final and set only
 * through the constructor.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.Visit;
import com.cyletec.profile.sdk.TimelineItemJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

@JsonAdapter(TimelineItemJsonAdapter.class)
public class TimelineItem {

    public static final String TIMELINE_ITEM_CONFIRMED = "confirmed";
    public static final String TIMELINE_ITEM_UNCONFIRMED = "unconfirmed";
    private final ItemType type;
    private final Journey journey;
    private final Feedback feedback;
    private final Visit visit;

    public TimelineItem(ItemType type, Feedback feedback, Journey journey, Visit visit) {
        this.type = type;
        this.feedback = feedback;
        this.journey = journey;
        this.visit = visit;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    public Journey getJourney() {
        return journey;
    }

    public ItemType getType() {
        return type;
    }

    public Visit getVisit() {
        return visit;
    }

    public enum ItemType {
        @SerializedName("unknown")
        UNKNOWN,

        @SerializedName("visit")
        VISIT,

        @SerializedName("journey")
        JOURNEY,
    }
}
