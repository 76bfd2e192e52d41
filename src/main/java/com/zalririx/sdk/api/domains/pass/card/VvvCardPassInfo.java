/*
 * Declares the VVV card pass info model on top of PassInfo, adding a user image id, a zone list
 * and an isMaximo flag, and hands out the Gson adapter from VvvCardPassInfoImpl for reading and
 * writing it.
 */
package com.zalririx.sdk.api.domains.pass.card;

import com.google.gson.annotations.SerializedName;
import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.zalririx.sdk.api.domains.pass.zone.Zone;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

/** Model for VVV card pass info. */
public abstract class VvvCardPassInfo extends PassInfo {

  public abstract ImageId userImageId();

  @SerializedName("zones")
  public abstract List<Zone> zones();

  @SerializedName("isMaximo")
  public abstract Boolean isMaximo();

  public static TypeAdapter<VvvCardPassInfo> typeAdapter(Gson gson) {
    return new VvvCardPassInfoImpl.VvvCardPassInfoTypeAdapter(gson);
  }
}
