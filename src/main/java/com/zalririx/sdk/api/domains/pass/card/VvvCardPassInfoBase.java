/*
 * Holds the six fields of VVV card pass info and gives them value semantics, with equals, hashCode
 * and toString all covering the same fields. The constructor rejects null type, classLevel and
 * isMaximo, so later methods call methods on those three freely, while tariffId, zones and
 * userImageId may be null.
 */
package com.zalririx.sdk.api.domains.pass.card;

import com.google.gson.annotations.SerializedName;
import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.zone.Zone;
import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

abstract class VvvCardPassInfoBase extends VvvCardPassInfo {

  private final PassType type;
  private final ClassLevel classLevel;
  private final String tariffId;
  private final Boolean isMaximo;
  private final List<Zone> zones;
  private final ImageId userImageId;

  VvvCardPassInfoBase(
      final PassType type,
      final ClassLevel classLevel,
      final String tariffId,
      final Boolean isMaximo,
      final List<Zone> zones,
      final ImageId userImageId
  ) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (classLevel == null) {
      throw new NullPointerException("Null classLevel");
    }
    this.classLevel = classLevel;
    this.tariffId = tariffId;
    // isMaximo is a boxed Boolean, so null has to be ruled out here for equals and hashCode to
    // call methods on it.
    if (isMaximo == null) {
      throw new NullPointerException("Null isMaximo");
    }
    this.isMaximo = isMaximo;
    // The zone list is kept as given rather than copied, so later changes to it alter the results
    // of equals and hashCode.
    this.zones = zones;
    this.userImageId = userImageId;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the other object's accessors, so any VvvCardPassInfo with equal
    // values matches.
    if (o instanceof VvvCardPassInfo) {
      final VvvCardPassInfo that = (VvvCardPassInfo) o;
      return this.type.equals(that.type())
          && this.classLevel.equals(that.classLevel())
          && (this.tariffId == null ? that.tariffId() == null : this.tariffId.equals(that.tariffId()))
          && this.isMaximo.equals(that.isMaximo())
          && (this.zones == null ? that.zones() == null : this.zones.equals(that.zones()))
          && (this.userImageId == null ? that.userImageId() == null : this.userImageId.equals(that.userImageId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR scheme over the fields in constructor order, with nulls
    // adding 0; isMaximo adds Boolean's hash, which is 1231 for true and 1237 for false.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= classLevel.hashCode();
    h$ *= 1000003;
    h$ ^= (tariffId == null) ? 0 : tariffId.hashCode();
    h$ *= 1000003;
    h$ ^= isMaximo.hashCode();
    h$ *= 1000003;
    h$ ^= (zones == null) ? 0 : zones.hashCode();
    h$ *= 1000003;
    h$ ^= (userImageId == null) ? 0 : userImageId.hashCode();
    return h$;
  }

  @Override
  @SerializedName("classLevel")
  public ClassLevel classLevel() {
    return classLevel;
  }

  @Override
  @SerializedName("isMaximo")
  public Boolean isMaximo() {
    return isMaximo;
  }

  /**
   * Optional here, unlike type and classLevel, and compared null-safely in equals.
   */
  @Override
  @SerializedName("tariffId")
  public String tariffId() {
    return tariffId;
  }

  @Override
  public String toString() {
    return "VvvCardPassInfo{"
        + "type=" + type + ", "
        + "classLevel=" + classLevel + ", "
        + "tariffId=" + tariffId + ", "
        + "isMaximo=" + isMaximo + ", "
        + "zones=" + zones + ", "
        + "userImageId=" + userImageId
        + "}";
  }

  @Override
  @SerializedName("type")
  public PassType type() {
    return type;
  }

  @Override
  public ImageId userImageId() {
    return userImageId;
  }

  @Override
  @SerializedName("zones")
  public List<Zone> zones() {
    return zones;
  }

}
