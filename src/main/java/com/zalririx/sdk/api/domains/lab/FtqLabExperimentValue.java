/*
 * Immutable value object behind FtqLabExperimentImpl: the constructor requires id and appDomain
 * and accepts null for the other four fields. toString, equals and hashCode are built from all six
 * fields. equals compares through the accessors of any FtqLabExperiment, so it can match other
 * subclasses, and hashCode counts a null field as 0 to stay consistent with it.
 */
package com.zalririx.sdk.api.domains.lab;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

abstract class FtqLabExperimentValue extends FtqLabExperiment {

    private final String id;

    private final String appDomain;

    /**
     * startsAt, endsAt, informationUrl and supportBackOffice may be null; equals and hashCode
     * null-check these four and no others.
     */
    private final Instant startsAt;

    private final Instant endsAt;

    private final String informationUrl;

    private final SupportBackOffice supportBackOffice;

    FtqLabExperimentValue(
            String id,
            String appDomain,
            Instant startsAt,
            Instant endsAt,
            String informationUrl,
            SupportBackOffice supportBackOffice) {
        // id is checked before appDomain, so when both are null the message is Null id.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (appDomain == null) {
            throw new NullPointerException("Null appDomain");
        }
        this.appDomain = appDomain;
        this.startsAt = startsAt;
        this.endsAt = endsAt;
        this.informationUrl = informationUrl;
        this.supportBackOffice = supportBackOffice;
    }

    @SerializedName("id")
    @Override
    public String id() {
        return id;
    }

    @SerializedName("appDomain")
    @Override
    @Deprecated
    public String appDomain() {
        return appDomain;
    }

    @SerializedName("startsAt")
    @Override
    public Instant startsAt() {
        return startsAt;
    }

    @SerializedName("endsAt")
    @Override
    public Instant endsAt() {
        return endsAt;
    }

    @SerializedName("informationUrl")
    @Override
    public String informationUrl() {
        return informationUrl;
    }

    @SerializedName("supportBackOffice")
    @Override
    public SupportBackOffice supportBackOffice() {
        return supportBackOffice;
    }

    @Override
    public String toString() {
        // Null optional fields print as the text null.
        return "FtqLabExperiment{"
                + "id="
                + id
                + ", "
                + "appDomain="
                + appDomain
                + ", "
                + "startsAt="
                + startsAt
                + ", "
                + "endsAt="
                + endsAt
                + ", "
                + "informationUrl="
                + informationUrl
                + ", "
                + "supportBackOffice="
                + supportBackOffice
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any FtqLabExperiment, not only this class, and reads the other side through its
        // accessors. id and appDomain need no null guard here because the constructor rejected
        // nulls, and a null on the other side simply gives false.
        if (o instanceof FtqLabExperiment) {
            FtqLabExperiment that = (FtqLabExperiment) o;
            return (this.id.equals(that.id()))
                    && (this.appDomain.equals(that.appDomain()))
                    && (this.startsAt == null ? that.startsAt() == null : this.startsAt.equals(that.startsAt()))
                    && (this.endsAt == null ? that.endsAt() == null : this.endsAt.equals(that.endsAt()))
                    && (this.informationUrl == null
                            ? that.informationUrl() == null
                            : this.informationUrl.equals(that.informationUrl()))
                    && (this.supportBackOffice == null
                            ? that.supportBackOffice() == null
                            : this.supportBackOffice.equals(that.supportBackOffice()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash,
        // using 0 for a null field; int overflow wraps silently. If every field hash were 0, h$
        // would just be 1 multiplied by 1000003 six times.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        h$ ^= appDomain.hashCode();
        h$ *= 1000003;
        h$ ^= (startsAt == null) ? 0 : startsAt.hashCode();
        h$ *= 1000003;
        h$ ^= (endsAt == null) ? 0 : endsAt.hashCode();
        h$ *= 1000003;
        h$ ^= (informationUrl == null) ? 0 : informationUrl.hashCode();
        h$ *= 1000003;
        h$ ^= (supportBackOffice == null) ? 0 : supportBackOffice.hashCode();
        return h$;
    }
}
