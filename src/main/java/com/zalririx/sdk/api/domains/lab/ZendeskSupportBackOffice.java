/*
 * Zendesk-specific support back office that adds a dispatch key; its static factory returns the
 * Gson adapter that reads into ZendeskSupportBackOfficeImpl.
 */
package com.zalririx.sdk.api.domains.lab;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ZendeskSupportBackOffice extends SupportBackOffice {

    public static TypeAdapter<ZendeskSupportBackOffice> typeAdapter(Gson gson) {
        return new ZendeskSupportBackOfficeImpl.ZendeskSupportBackOfficeTypeAdapter(gson);
    }

    @SerializedName("dispatchKey")
    public abstract String dispatchKey();
}
