/*
 * Holds the nine values of a CalsaRa pass behind the accessors it overrides from CalsaRaRest, with
 * JSON names attached through @SerializedName. The constructor rejects null for type, classLevel
 * and ckmNumber, while the other six fields may be null. toString, equals and hashCode each read
 * the same nine fields, so a field added here has to be added to all three and to the constructor,
 * or equal objects could hash differently.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.calsara.CkmNumber;
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaTravelcard;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * Immutable value holder for a CalsaRa pass read from JSON; equality and hashing cover every
 * field, so two instances with the same data compare equal.
 */
abstract class CalsaRaRestValue extends CalsaRaRest {

  /**
   * Argument order decides which value lands in which field. A null type, classLevel or ckmNumber
   * throws NullPointerException whose message names the field, for example "Null ckmNumber", and
   * construction is aborted.
   */
  CalsaRaRestValue(
      String id,
      TariffId tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      CkmNumber ckmNumber,
      List<CalsaRaTravelcard> travelcards) {

    this.id = id;
    this.tariffId = tariffId;
    this.type = Objects.requireNonNull(type, "Null type");
    this.classLevel = Objects.requireNonNull(classLevel, "Null classLevel");
    this.validFrom = validFrom;
    this.validTo = validTo;
    this.createdAt = createdAt;
    this.ckmNumber = Objects.requireNonNull(ckmNumber, "Null ckmNumber");
    // The list reference is stored as given, with no copy, so equals, hashCode and toString see
    // whatever the list holds when they run.
    this.travelcards = travelcards;
  }

  private final String id;
  private final TariffId tariffId;
  private final PassType type;
  private final ClassLevel classLevel;
  private final Instant validFrom;
  private final Instant validTo;
  private final Instant createdAt;
  private final CkmNumber ckmNumber;
  private final List<CalsaRaTravelcard> travelcards;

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
  @SerializedName("ckmNumber")
  public CkmNumber ckmNumber() {
    return this.ckmNumber;
  }

  /**
   * The JSON name here is "subscriptions" rather than the accessor's own name, so renaming the
   * method leaves the mapped key unchanged.
   */
  @Override
  @SerializedName("subscriptions")
  public List<CalsaRaTravelcard> travelcards() {
    return this.travelcards;
  }

  @Override
  public String toString() {
    // The label stays "CalsaRaRest" rather than the class name, so log output names the abstract
    // parent type.
    return "CalsaRaRest{"
        + "id=" + id + ", "
        + "tariffId=" + tariffId + ", "
        + "type=" + type + ", "
        + "classLevel=" + classLevel + ", "
        + "validFrom=" + validFrom + ", "
        + "validTo=" + validTo + ", "
        + "createdAt=" + createdAt + ", "
        + "ckmNumber=" + ckmNumber + ", "
        + "travelcards=" + travelcards
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any CalsaRaRest compares by its accessors, not only this class, so equality holds across
    // different subclasses carrying the same values.
    if (o instanceof CalsaRaRest) {
      CalsaRaRest that = (CalsaRaRest) o;
      // Nullable fields match when both are null or when equals holds. type, classLevel and
      // ckmNumber skip the null test on this side because the constructor rules null out for them.
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
          && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
          && this.type.equals(that.type())
          && this.classLevel.equals(that.classLevel())
          && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
          && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
          && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
          && this.ckmNumber.equals(that.ckmNumber())
          && ((this.travelcards == null) ? (that.travelcards() == null) : this.travelcards.equals(that.travelcards()));
    }
    // Reached for null and for any object that is not a CalsaRaRest, since instanceof is false for
    // both.
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in the field's hash, with
    // null counting as 0. Int overflow wraps: with a null id, the second multiply turns 1000003
    // into 1000003 * 1000003 mod 2^32, which reads as -721379959.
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
    // Required fields are hashed without a null check, in line with the constructor's non-null
    // rule.
    h ^= this.ckmNumber.hashCode();
    h *= 1000003;
    h ^= (this.travelcards == null) ? 0 : this.travelcards.hashCode();
    return h;
  }

}
