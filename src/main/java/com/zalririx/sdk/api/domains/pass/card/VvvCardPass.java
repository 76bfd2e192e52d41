/*
 * Defines the VVV card pass model and its two ways to build one. create fills in only the card
 * number, with second class level. ofInternal takes every field. Both set the tariff id to
 * T_AT_VVV and the type to VVV_CARD before building a VvvCardPassImpl. typeAdapter supplies the
 * Gson adapter for this model, and accept hands the pass to the given visitor.
 */
package com.zalririx.sdk.api.domains.pass.card;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.Pass;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

/** Model for VVV Card pass. */
public abstract class VvvCardPass extends Pass {

  /**
   * Tariff id given to every pass built by ofInternal, and so also to every pass built by create.
   */
  public static final String T_AT_VVV = "T-AT-vvv";

  /** Create a new VVV card pass object. */
  public static VvvCardPass create(String number) {
    // Only the number comes from the caller; id, validity dates, creation time, domino names and
    // image id all start as null.
    return ofInternal(null, number, ClassLevel.SECOND, null, null, null, null, null);
  }

  public static VvvCardPass ofInternal(
      String id,
      String number,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      List<String> dominoNames,
      ImageId userImageId
  ) {
    return new VvvCardPassImpl(
        id,
        T_AT_VVV,
        PassType.VVV_CARD,
        classLevel,
        validFrom,
        validTo,
        createdAt,
        number,
        dominoNames,
        userImageId
    );
  }

  public static TypeAdapter<VvvCardPass> typeAdapter(Gson gson) {
    return new VvvCardPassImpl.VvvCardPassTypeAdapter(gson);
  }

  public abstract List<String> dominoNames();

  public abstract String number();

  public abstract ImageId userImageId();

  @Override
  public <R> R accept(Visitor<R> visitor) {
    return visitor.visit(this);
  }
}
