/*
 * Holds the seven common pass values, all read through accessors overridden from TariffPassRest
 * and named for JSON with @SerializedName. Only type and classLevel must be non-null; the
 * constructor checks them. equals, hashCode and toString all read the same seven fields, so they
 * stay consistent only if a new field is added to each of them.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

abstract class TariffPassRestValue extends TariffPassRest {

  /**
   * A null type or classLevel throws NullPointerException with the message "Null type" or "Null
   * classLevel". The other five arguments are stored as given, null included.
   */
  TariffPassRestValue(
      String id,
      TariffId tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {

    this.id = id;
    this.tariffId = tariffId;
    this.type = Objects.requireNonNull(type, "Null type");
    this.classLevel = Objects.requireNonNull(classLevel, "Null classLevel");
    this.validFrom = validFrom;
    this.validTo = validTo;
    this.createdAt = createdAt;
  }

  private final String id;
  private final TariffId tariffId;
  private final PassType type;
  private final ClassLevel classLevel;
  private final Instant validFrom;
  private final Instant validTo;
  private final Instant createdAt;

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
  public String toString() {
    // The label is the parent type's name. Null fields print as "null" through string
    // concatenation.
    return "TariffPassRest{"
        + "id=" + id + ", "
        + "tariffId=" + tariffId + ", "
        + "type=" + type + ", "
        + "classLevel=" + classLevel + ", "
        + "validFrom=" + validFrom + ", "
        + "validTo=" + validTo + ", "
        + "createdAt=" + createdAt
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TariffPassRest) {
      // The variable is typed as the wider PassRest, but the instanceof check above still limits
      // matches to TariffPassRest instances. Only the seven shared accessors are compared.
      PassRest that = (TariffPassRest) o;
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
          && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
          && this.type.equals(that.type())
          && this.classLevel.equals(that.classLevel())
          && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
          && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
          && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()));
    }
    // Covers null as well, since instanceof is false for it.
    return false;
  }

  @Override
  public int hashCode() {
    // Each round multiplies the earlier contributions again, so the same value in a different
    // field gives a different hash. A null field adds 0, and int overflow simply wraps.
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
    return h;
  }

}
