/*
 * Public entry point for the ZVV night supplement pass info. create builds the implementation with
 * its type fixed to ZVV_NIGHT_SUPPLEMENT and the given tariff values, and typeAdapter returns a
 * new Gson adapter instance on each call.
 */
package com.zalririx.sdk.api.domains.pass.zvv;

import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class ZvvNightSupplementPassInfo extends PassInfo {

  /**
   * Takes the string from tariffId.value(), so a null tariffId throws NullPointerException. A null
   * classLevel is rejected by the base constructor, while tariffName may be null.
   */
  public static ZvvNightSupplementPassInfo create(TariffId tariffId, String tariffName, ClassLevel classLevel) {
    return new ZvvNightSupplementPassInfoImpl(PassType.ZVV_NIGHT_SUPPLEMENT, classLevel, tariffId.value(), tariffName);
  }

  public static TypeAdapter<ZvvNightSupplementPassInfo> typeAdapter(Gson gson) {
    return new ZvvNightSupplementPassInfoImpl.ZvvNightSupplementPassInfoTypeAdapter(gson);
  }

  @SerializedName("tariffName")
  public abstract String tariffName();
}
