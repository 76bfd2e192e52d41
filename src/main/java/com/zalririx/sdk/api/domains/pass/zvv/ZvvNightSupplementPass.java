/*
 * Public face of the ZVV night supplement pass. Its static factories build the package-private
 * implementation with the type fixed to ZVV_NIGHT_SUPPLEMENT, typeAdapter gives Gson a new JSON
 * adapter on each call, and accept routes visitors to their overload for this pass.
 */
package com.zalririx.sdk.api.domains.pass.zvv;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.Pass;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ZvvNightSupplementPass extends Pass {

  /**
   * Leaves id and createdAt null for a pass that does not have them yet; a null tariffId throws
   * NullPointerException when value() is called on it.
   */
  public static ZvvNightSupplementPass create(TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo) {
    return ZvvNightSupplementPass.ofInternal(null, tariffId, classLevel, validFrom, validTo, null);
  }

  public static ZvvNightSupplementPass ofInternal(String id, TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt) {
    return new ZvvNightSupplementPassImpl(id, tariffId.value(), PassType.ZVV_NIGHT_SUPPLEMENT, classLevel, validFrom, validTo, createdAt);
  }

  public static TypeAdapter<ZvvNightSupplementPass> typeAdapter(Gson gson) {
    return new ZvvNightSupplementPassImpl.ZvvNightSupplementPassTypeAdapter(gson);
  }

  /**
   * Because this has the static type ZvvNightSupplementPass, the compiler picks the visitor's
   * visit overload for that type.
   */
  @Override
  public <R> R accept(Pass.Visitor<R> visitor) {
    return visitor.visit(this);
  }
}
