/*
 * Holds a VvvCard pass: the seven common pass values plus a card number, a list of domino names
 * and a user image id. All are read through accessors overridden from VvvCardPassRest and named
 * for JSON. The constructor requires type, classLevel and number to be non-null. equals and
 * hashCode both cover all ten fields, and toString prints all ten, so a field added to one has to
 * be added to the others and to the constructor.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

abstract class VvvCardPassRestValue extends VvvCardPassRest {

  /**
   * A null type, classLevel or number throws NullPointerException naming that field, for example
   * "Null number". tariffId, the three instants, dominoNames and userImageId may all be null.
   */
  VvvCardPassRestValue(
      String id,
      TariffId tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      String number,
      List<String> dominoNames,
      ImageId userImageId) {

    this.id = id;
    this.tariffId = tariffId;
    this.type = Objects.requireNonNull(type, "Null type");
    this.classLevel = Objects.requireNonNull(classLevel, "Null classLevel");
    this.validFrom = validFrom;
    this.validTo = validTo;
    this.createdAt = createdAt;
    this.number = Objects.requireNonNull(number, "Null number");
    // The list reference is kept as passed, with no copy, so later changes to it show up in
    // equals, hashCode and toString.
    this.dominoNames = dominoNames;
    this.userImageId = userImageId;
  }

  private final String id;
  private final TariffId tariffId;
  private final PassType type;
  private final ClassLevel classLevel;
  private final Instant validFrom;
  private final Instant validTo;
  private final Instant createdAt;
  private final String number;
  private final List<String> dominoNames;
  private final ImageId userImageId;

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

  /**
   * Never null, because the constructor rejects it; an empty string still passes that check.
   */
  @Override
  @SerializedName("number")
  public String number() {
    return this.number;
  }

  @Override
  @SerializedName("dominoNames")
  public List<String> dominoNames() {
    return this.dominoNames;
  }

  @Override
  @SerializedName("userImageId")
  public ImageId userImageId() {
    return this.userImageId;
  }

  @Override
  public String toString() {
    // Uses the parent type's name as the label. A null dominoNames prints as "null"; otherwise the
    // list prints its own elements.
    return "VvvCardPassRest{"
        + "id=" + id + ", "
        + "tariffId=" + tariffId + ", "
        + "type=" + type + ", "
        + "classLevel=" + classLevel + ", "
        + "validFrom=" + validFrom + ", "
        + "validTo=" + validTo + ", "
        + "createdAt=" + createdAt + ", "
        + "number=" + number + ", "
        + "dominoNames=" + dominoNames + ", "
        + "userImageId=" + userImageId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VvvCardPassRest) {
      VvvCardPassRest that = (VvvCardPassRest) o;
      // Compares accessor values of any VvvCardPassRest, not only this class. Nullable fields
      // match when both are null or equal; type, classLevel and number are compared directly
      // because this side cannot hold null.
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
          && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
          && this.type.equals(that.type())
          && this.classLevel.equals(that.classLevel())
          && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
          && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
          && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
          && this.number.equals(that.number())
          && ((this.dominoNames == null) ? (that.dominoNames() == null) : this.dominoNames.equals(that.dominoNames()))
          && ((this.userImageId == null) ? (that.userImageId() == null) : this.userImageId.equals(that.userImageId()));
    }
    // Also the result for a null argument, since instanceof rejects null.
    return false;
  }

  @Override
  public int hashCode() {
    // Ten multiply-then-XOR rounds, one per field, in the same field order as the constructor. A
    // null field contributes 0, so a null dominoNames and a null userImageId leave only the
    // multiplications in their rounds.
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
    // Hashed directly, because the constructor guarantees number is non-null.
    h ^= this.number.hashCode();
    h *= 1000003;
    h ^= (this.dominoNames == null) ? 0 : this.dominoNames.hashCode();
    h *= 1000003;
    h ^= (this.userImageId == null) ? 0 : this.userImageId.hashCode();
    return h;
  }

}
