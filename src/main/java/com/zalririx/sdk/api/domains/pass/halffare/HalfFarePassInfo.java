/*
 * Abstract half-fare pass info whose Gson adapter is the nested type adapter of
 * HalfFarePassInfoImpl, built on the given Gson.
 */
package com.zalririx.sdk.api.domains.pass.halffare;

import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class HalfFarePassInfo extends PassInfo
{
  public static TypeAdapter<HalfFarePassInfo> typeAdapter(final Gson gson)
  {
    return new HalfFarePassInfoImpl.HalfFarePassInfoTypeAdapter(gson);
  }
}
