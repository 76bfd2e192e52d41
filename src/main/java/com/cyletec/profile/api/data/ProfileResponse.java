/*
 * Response envelope whose data field holds the current user's profile.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;

public class ProfileResponse extends Response {

    public Profile data;
}
