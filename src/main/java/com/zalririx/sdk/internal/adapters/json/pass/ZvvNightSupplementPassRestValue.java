/*
 * Holds the seven common values of a night supplement pass, read through accessors overridden from
 * ZvvNightSupplementPassRest and named for JSON with @SerializedName. The constructor accepts null
 * for every field except type and classLevel. toString, equals and hashCode all read the same
 * seven fields, so any new field has to be added to each of them to keep equal objects hashing
 * alike.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

abstract class ZvvNightSupplementPassRestValue extends ZvvNightSupplementPassRest {

  /**
   * A null type or classLevel throws NullPointerException with a message naming the field. id,
   * tariffId and the three instants are stored as given, null included.
   */
  ZvvNightSupplementPassRestValue(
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
    // Uses the parent type's name as the label. A null field prints as "null".
    return "ZvvNightSupplementPassRest{"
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
    if (o instanceof ZvvNightSupplementPassRest) {
      // Declared as the wider PassRest, while the instanceof check above still restricts matches
      // to ZvvNightSupplementPassRest. Only the seven common accessors are compared.
      PassRest that = (ZvvNightSupplementPassRest) o;
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
          && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
          && this.type.equals(that.type())
          && this.classLevel.equals(that.classLevel())
          && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
          && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
          && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()));
    }
    // Returned for null and for any other pass type, even one holding identical values.
    return false;
  }

  @Override
  public int hashCode() {
    // One multiply-by-1000003 and XOR round per field, with null counting as 0. Because earlier
    // rounds are multiplied again, the value 0 in id and the value 0 in tariffId give different
    // hashes.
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
