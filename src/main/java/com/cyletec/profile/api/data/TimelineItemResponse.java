/*
 * Response envelope whose data field holds a single updated timeline item.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;

public class TimelineItemResponse extends Response {

    public TimelineItem data;
}
