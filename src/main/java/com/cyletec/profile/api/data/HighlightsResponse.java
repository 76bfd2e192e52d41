/*
 * Response envelope whose data field holds the profile highlights payload.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;

public class HighlightsResponse extends Response {

    public ProfileHighlights data;
}
