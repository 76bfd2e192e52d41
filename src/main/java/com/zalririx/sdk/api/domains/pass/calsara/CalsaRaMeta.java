package com.zalririx.sdk.api.domains.pass.calsara;

import com.zalririx.sdk.api.domains.pass.PassMeta;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * CalsaRa specific fields of pass meta
 */
public abstract class CalsaRaMeta extends PassMeta {

    /**
     * TypeAdapter for use with Gson
     */
    public static TypeAdapter<CalsaRaMeta> typeAdapter(Gson gson) {
        // Returns the nested adapter of CalsaRaMetaAdapter.
        return new CalsaRaMetaAdapter.CalsaRaMetaTypeAdapter(gson);
    }
}
