/*
 * Declares the accessors every pass kind shares and a visitor for dispatching on the concrete
 * kind. A caller implements Visitor with one method per kind and hands it to accept, which returns
 * whatever the chosen visit method returns. GenericPass.accept, for instance, calls visit(this),
 * which resolves to visit(GenericPass) at compile time.
 */
package com.zalririx.sdk.api.domains.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.generic.GenericPass;
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePass;
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRa;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.pass.tariff.TariffPass;
import com.zalririx.sdk.api.domains.pass.card.VvvCardPass;
import com.zalririx.sdk.api.domains.pass.zone.ZonePass;
import com.zalririx.sdk.api.domains.pass.zvv.ZvvNightSupplementPass;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * Base class of all passes; concrete kinds are dispatched through
 * {@link Visitor}.
 */
public abstract class Pass {

    /**
     * One overload per pass kind; adding a kind means adding a method here, which every
     * implementing class must then provide.
     */
    public interface Visitor<R> {
        R visit(GenericPass pass);
        R visit(TariffPass pass);
        R visit(HalfFarePass pass);
        R visit(ZonePass pass);
        R visit(VvvCardPass pass);
        R visit(ZvvNightSupplementPass pass);
        R visit(CalsaRa pass);
    }

    public abstract String id();

    /**
     * Raw tariff id; {@link #tariffId2()} wraps it in a {@link TariffId}.
     */
    @Deprecated
    public abstract String tariffId();

    public TariffId tariffId2() {
        return TariffId.create(this.tariffId());
    }

    public abstract PassType type();

    public abstract ClassLevel classLevel();

    public abstract Instant validFrom();

    public abstract Instant validTo();

    public abstract Instant createdAt();

    public abstract <R> R accept(Visitor<R> visitor);
}
