/*
 * Response envelope whose data field holds the list of communities.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;

import java.util.List;

public class CommunityResponse extends Response {

    public List<Community> data;
}
