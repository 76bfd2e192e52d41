/*
 * Response envelope returned after a profile update, carrying the resulting profile.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;

public class ProfileUpdateResponse extends Response {

    public Profile data;
}
