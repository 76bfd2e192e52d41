/*
 * Public face of a generic pass: two factories build the package-private GenericPassValue with the
 * type fixed to GENERIC, accept routes a visitor to visit(GenericPass), and typeAdapter supplies
 * the Gson adapter that reads and writes that same value class.
 */
package com.zalririx.sdk.api.domains.pass.generic;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.Pass;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class GenericPass extends Pass {

    /**
     * Creates a new generic pass without id and creation time.
     */
    public static GenericPass create(TariffId tariffId,
                                     ClassLevel classLevel,
                                     Instant validFrom, Instant validTo, String metaId,
                                     String displayName) {
        // Delegates to ofInternal, so the same checks apply there: a null tariffId throws when
        // value() is called on it.
        return ofInternal(null, tariffId, classLevel, validFrom, validTo,
                metaId, displayName, null);
    }

    public static GenericPass ofInternal(String id, TariffId tariffId,
                                         ClassLevel classLevel,
                                         Instant validFrom, Instant validTo,
                                         String metaId, String displayName,
                                         Instant createdAt) {
        // Unwraps the TariffId to its raw string; classLevel, metaId and displayName must be
        // non-null or the constructor throws.
        return new GenericPassValue(id, tariffId.value(), PassType.GENERIC,
                classLevel, validFrom, validTo, createdAt, metaId, displayName);
    }

    public abstract String metaId();

    public abstract String displayName();

    @Override
    public <R> R accept(Pass.Visitor<R> visitor) {
        return visitor.visit(this);
    }

    public static TypeAdapter<GenericPass> typeAdapter(Gson gson) {
        return new GenericPassValue.GenericPassAdapter(gson);
    }
}
