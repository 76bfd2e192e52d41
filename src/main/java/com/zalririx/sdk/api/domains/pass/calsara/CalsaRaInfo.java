package com.zalririx.sdk.api.domains.pass.calsara;

import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * CalsaRa specific fields of pass info
 */
public abstract class CalsaRaInfo extends PassInfo {

    /**
     * TypeAdapter for use with Gson
     */
    public static TypeAdapter<CalsaRaInfo> typeAdapter(Gson gson) {
        // The adapter class is not in this package view; it is used as given.
        return new CalsaRaInfoAdapter.CalsaRaInfoTypeAdapter(gson);
    }

    /**
     * Swiss Pass number of this CalsaRa
     *
     * @return CkmNumber
     */
    @SerializedName("ckmNumber")
    public abstract CkmNumber ckmNumber();
}
