/*
 * The public, read-only shape of a lab experiment: each accessor's @SerializedName matches its
 * JSON key, and a static factory returns the Gson adapter that reads into FtqLabExperimentImpl.
 */
package com.zalririx.sdk.api.domains.lab;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.internal.domains.AppDomain;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class FtqLabExperiment {

    public static TypeAdapter<FtqLabExperiment> typeAdapter(Gson gson) {
        return new FtqLabExperimentImpl.FtqLabExperimentTypeAdapter(gson);
    }

    @SerializedName("id")
    public abstract String id();

    @Deprecated
    @SerializedName("appDomain")
    public abstract String appDomain();

    /**
     * Converted from appDomain() on every call; the result is not stored anywhere.
     */
    public AppDomain appDomain2() {
        return AppDomain.Companion.of(appDomain());
    }

    @SerializedName("startsAt")
    public abstract Instant startsAt();

    @SerializedName("endsAt")
    public abstract Instant endsAt();

    @SerializedName("informationUrl")
    public abstract String informationUrl();

    @SerializedName("supportBackOffice")
    public abstract SupportBackOffice supportBackOffice();
}
