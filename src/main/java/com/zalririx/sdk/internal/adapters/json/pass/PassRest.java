/*
 * Root of the pass REST model: it declares the seven accessors each pass subtype shares, with
 * their JSON keys, and a visitor whose overloads let callers branch on the concrete subtype. Each
 * subtype's accept calls the overload for its own class.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

public abstract class PassRest {

    /**
     * Adding a subtype means adding an overload here, which every Visitor implementation must then
     * handle.
     */
    public interface Visitor<R> {

        R visit(GenericPassRest pass);

        R visit(HalfFarePassRest pass);

        R visit(CalsaRaRest pass);

        R visit(TariffPassRest pass);

        R visit(VvvCardPassRest pass);

        R visit(ZonePassRest pass);

        R visit(ZvvNightSupplementPassRest pass);
    }

    @SerializedName("id")
    public abstract String id();

    @SerializedName("tariffId")
    public abstract TariffId tariffId();

    @SerializedName("type")
    public abstract PassType type();

    @SerializedName("classLevel")
    public abstract ClassLevel classLevel();

    @SerializedName("validFrom")
    public abstract Instant validFrom();

    @SerializedName("validTo")
    public abstract Instant validTo();

    @SerializedName("createdAt")
    public abstract Instant createdAt();

    public abstract <R> R accept(Visitor<R> visitor);
}
