package com.cyletec.profile.api.data;

import com.cyletec.model.api.data.Response;

public class MobileContactsResponse extends Response {

    /**
     * Contacts are nested one level deeper, inside data.contacts.
     */
    public MobileContactsResponseData data;
}
