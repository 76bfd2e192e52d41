/*
 * Wraps a TimelineItem with display extras, a section title and a gift box flag, so a list can
 * show section headers.
 */
package com.cyletec.ui.sbb.data.model;

import android.text.TextUtils;

import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.Location;
import com.cyletec.model.domain.Visit;
import com.cyletec.model.domain.profile.Feedback;
import com.cyletec.model.domain.profile.TimelineItem;

/**
 * This wrapper timeline item to display header section
 */
public class Timeline extends TimelineItem {
    private boolean isShowGiftBox;
    private String sectionTitle;

    /**
     * Copies visit, journey, type and feedback only; the title starts null, so a new wrapper
     * counts as empty until setSectionTitle is called.
     */
    public Timeline(TimelineItem timelineItem) {
        super(timelineItem.getVisit(), timelineItem.getJourney(),
                timelineItem.getType().getType(), timelineItem.getFeedback());
    }

    /**
     * Create an empty placeholder timeline
     *
     * @return empty timeline object
     */
    public static Timeline getEmptyTimeline() {
        // Builds a throwaway item with fixed dummy journey values and Unknown type; the result has
        // no title, so isEmptyTimeline returns true.
        Visit visit = new Visit(null, null, null, null);
        Journey journey = new Journey("id", "sourceId", null, 123000L, "status", "sourceName",
                new Location(123d, 234d, null, null), new Location(123d, 234d, null, null), 234000L,
                "type", 123948L);
        Feedback feedback = new Feedback(false, null);
        TimelineItem item = new TimelineItem(visit, journey, ItemType.Unknown.getType(), feedback);
        return new Timeline(item);
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public boolean isEmptyTimeline() {
        // True when the title is null or zero length; the wrapped item data plays no part.
        return TextUtils.isEmpty(sectionTitle);
    }

    public boolean isShowGiftBox() {
        return isShowGiftBox;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setShowGiftBox(boolean isShowGiftBox) {
        this.isShowGiftBox = isShowGiftBox;
    }
}
