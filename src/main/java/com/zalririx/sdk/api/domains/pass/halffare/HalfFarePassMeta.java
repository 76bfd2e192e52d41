/*
 * Half-fare pass metadata: create always yields an instance typed HALF_FARE, and typeAdapter
 * returns the nested adapter of HalfFarePassMetaImpl built on the given Gson.
 */
package com.zalririx.sdk.api.domains.pass.halffare;

import com.zalririx.sdk.api.domains.pass.PassMeta;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class HalfFarePassMeta extends PassMeta
{
  public static HalfFarePassMeta create()
  {
    return new HalfFarePassMetaImpl(PassType.HALF_FARE);
  }
  public static TypeAdapter<HalfFarePassMeta> typeAdapter(final Gson gson)
  {
    return new HalfFarePassMetaImpl.HalfFarePassMetaTypeAdapter(gson);
  }
}
