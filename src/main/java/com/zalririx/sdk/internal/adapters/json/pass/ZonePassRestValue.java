/*
 * Holds a zone pass: the seven common pass values plus the list of zone ids, each read through
 * accessors overridden from ZonePassRest and named for JSON. The constructor requires type,
 * classLevel and zoneIds; the remaining five fields may be null. equals, hashCode and toString
 * share these eight fields, so they agree only while all of them are kept in step.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

abstract class ZonePassRestValue extends ZonePassRest {

  /**
   * A null type, classLevel or zoneIds throws NullPointerException naming that field. An empty
   * zoneIds list passes, because only null is checked.
   */
  ZonePassRestValue(
      String id,
      TariffId tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      List<String> zoneIds) {

    this.id = id;
    this.tariffId = tariffId;
    this.type = Objects.requireNonNull(type, "Null type");
    this.classLevel = Objects.requireNonNull(classLevel, "Null classLevel");
    this.validFrom = validFrom;
    this.validTo = validTo;
    this.createdAt = createdAt;
    // The list is stored by reference, with no copy, so its later contents are what equals,
    // hashCode and toString read.
    this.zoneIds = Objects.requireNonNull(zoneIds, "Null zoneIds");
  }

  private final String id;
  private final TariffId tariffId;
  private final PassType type;
  private final ClassLevel classLevel;
  private final Instant validFrom;
  private final Instant validTo;
  private final Instant createdAt;
  private final List<String> zoneIds;

  @Override
  @SerializedName("id")
  public String id() {
    return this.id;
  }

  @Override
  @SerializedName("tariffId")
  public TariffId tariffId() {
    return this.tariffId;
  }

  @Override
  @SerializedName("type")
  public PassType type() {
    return this.type;
  }

  @Override
  @SerializedName("classLevel")
  public ClassLevel classLevel() {
    return this.classLevel;
  }

  @Override
  @SerializedName("validFrom")
  public Instant validFrom() {
    return this.validFrom;
  }

  @Override
  @SerializedName("validTo")
  public Instant validTo() {
    return this.validTo;
  }

  @Override
  @SerializedName("createdAt")
  public Instant createdAt() {
    return this.createdAt;
  }

  @Override
  @SerializedName("zoneIds")
  public List<String> zoneIds() {
    return this.zoneIds;
  }

  @Override
  public String toString() {
    // The label is the parent type's name. zoneIds prints through the list's own toString.
    return "ZonePassRest{"
        + "id=" + id + ", "
        + "tariffId=" + tariffId + ", "
        + "type=" + type + ", "
        + "classLevel=" + classLevel + ", "
        + "validFrom=" + validFrom + ", "
        + "validTo=" + validTo + ", "
        + "createdAt=" + createdAt + ", "
        + "zoneIds=" + zoneIds
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any ZonePassRest with the same accessor values counts as equal, whatever its concrete class.
    // Null and other types fall through to false.
    if (o instanceof ZonePassRest) {
      ZonePassRest that = (ZonePassRest) o;
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
          && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
          && this.type.equals(that.type())
          && this.classLevel.equals(that.classLevel())
          && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
          && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
          && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
          && this.zoneIds.equals(that.zoneIds());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs one field per round, with null giving 0. For example, the
    // first round alone with a null id leaves h at 1000003.
    int h = 1;
    h *= 1000003;
    h ^= (this.id == null) ? 0 : this.id.hashCode();
    h *= 1000003;
    h ^= (this.tariffId == null) ? 0 : this.tariffId.hashCode();
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.classLevel.hashCode();
    h *= 1000003;
    h ^= (this.validFrom == null) ? 0 : this.validFrom.hashCode();
    h *= 1000003;
    h ^= (this.validTo == null) ? 0 : this.validTo.hashCode();
    h *= 1000003;
    h ^= (this.createdAt == null) ? 0 : this.createdAt.hashCode();
    h *= 1000003;
    // Hashed without a null check, since the constructor requires zoneIds. List hashing depends on
    // element order, in line with equals.
    h ^= this.zoneIds.hashCode();
    return h;
  }

}
