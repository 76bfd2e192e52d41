/*
 * Response envelope whose data field holds the timeline.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;

public class TimelineResponse extends Response {

    public Timeline data;
}
