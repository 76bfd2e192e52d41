/*
 * Request body for timeline feedback: a correctness flag and optional details.
 */
package com.cyletec.profile.api.data;

public class TimelineItemFeedbackBody {

    public boolean correct;
    public String details;
}
