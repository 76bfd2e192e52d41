package com.zalririx.sdk.api.domains.pass.calsara;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.Pass;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Class contains calsara information
 */
public abstract class CalsaRa extends Pass {
    /**
     * Tariff id stamped on every CalsaRa built by ofInternal, whatever the caller passes.
     */
    public static final String SWISS_PASS_TARIFF_ID = "T-CH-calsara";

    /**
     *  Creates new CalsaRa
     * @param ckmNumber Ckm number of the pass
     * @return CalsaRa
     */
    public static CalsaRa create(CkmNumber ckmNumber) {
        // Creates a pass with no id, no validity dates and no travelcards, in second class by
        // default.
        return ofInternal(null, ckmNumber, Collections.emptyList(), ClassLevel.SECOND, null, null, null);
    }

    /**
     * This method is for internal use only.
     */
    public static CalsaRa ofInternal(String id, CkmNumber ckmNumber, List<CalsaRaTravelcard> travelcards, ClassLevel classLevel, Instant validFrom, Instant validTo,
    Instant createdAt) {
        // The type is always SWISS_PASS; classLevel and ckmNumber must be non-null, or
        // CalsaRaBase throws.
        return new CalsaRaImpl(id, SWISS_PASS_TARIFF_ID, PassType.SWISS_PASS, classLevel, validFrom, validTo, createdAt, ckmNumber, travelcards);
    }

    /**
     * TypeAdapter for use with Gson
     */
    public static TypeAdapter<CalsaRa> typeAdapter(Gson gson) {
        return new CalsaRaImpl.CalsaRaTypeAdapter(gson);
    }

    @SerializedName("ckmNumber")
    public abstract CkmNumber ckmNumber();

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    /**
     * List of subscriptions associated with this CalsaRa
     */
    @SerializedName("subscriptions")
    public abstract List<CalsaRaTravelcard> travelcards();
}
