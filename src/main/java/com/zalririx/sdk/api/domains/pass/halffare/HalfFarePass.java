/*
 * Builds half-fare passes and hands out their Gson adapter. create and ofInternal both end in the
 * package's concrete value class, with the type fixed to HALF_FARE, and accept dispatches to the
 * visitor's overload for this type.
 */
package com.zalririx.sdk.api.domains.pass.halffare;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.Pass;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class HalfFarePass extends Pass
{
  public static HalfFarePass create(final TariffId tariffId, final Instant validFrom, final Instant validTo)
  {
    // New passes have no id or creation time yet, and they always get the FIRST class level.
    return ofInternal(null,tariffId,validFrom,validTo,null,ClassLevel.FIRST);
  }
  public static HalfFarePass ofInternal(
    final String id, final TariffId tariffId, final Instant validFrom, final Instant validTo,
    final Instant createdAt, final ClassLevel classLevel
  )
  {
    // A null tariffId fails here with a NullPointerException from calling value().
    return new HalfFarePassImpl(id,tariffId.value(),PassType.HALF_FARE,classLevel,validFrom,validTo,createdAt);
  }
  public static TypeAdapter<HalfFarePass> typeAdapter(final Gson gson)
  {
    return new HalfFarePassImpl.HalfFarePassAdapter(gson);
  }
  @Override() public <T> T accept(final Visitor<T> visitor)
  {
    return visitor.visit(this);
  }
}
