/*
 * Holds the ten fields of a VVV card pass and gives them value semantics: equals, hashCode and
 * toString all cover the same ten fields in the same order. The constructor is the only place the
 * fields are set. It rejects null for type, classLevel and number, so later methods call methods
 * on those three without null checks, while every other field may be null.
 */
package com.zalririx.sdk.api.domains.pass.card;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

abstract class VvvCardPassBase extends VvvCardPass {

  private final String id;
  private final String tariffId;
  private final PassType type;
  private final ClassLevel classLevel;
  private final Instant validFrom;
  private final Instant validTo;
  private final Instant createdAt;
  private final String number;
  /**
   * Stored as the reference passed in, not copied, so changing that list afterwards changes what
   * equals, hashCode and toString report.
   */
  private final List<String> dominoNames;
  private final ImageId userImageId;

  VvvCardPassBase(
      final String id,
      final String tariffId,
      final PassType type,
      final ClassLevel classLevel,
      final Instant validFrom,
      final Instant validTo,
      final Instant createdAt,
      final String number,
      final List<String> dominoNames,
      final ImageId userImageId
  ) {
    this.id = id;
    this.tariffId = tariffId;
    // type, classLevel and number are the only required fields; checking them here lets equals and
    // hashCode call methods on them directly.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (classLevel == null) {
      throw new NullPointerException("Null classLevel");
    }
    this.classLevel = classLevel;
    this.validFrom = validFrom;
    this.validTo = validTo;
    this.createdAt = createdAt;
    if (number == null) {
      throw new NullPointerException("Null number");
    }
    this.number = number;
    this.dominoNames = dominoNames;
    this.userImageId = userImageId;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    // Any VvvCardPass is accepted and read through its accessors, so an instance of another
    // subclass with the same field values compares equal.
    if (o instanceof VvvCardPass) {
      final VvvCardPass that = (VvvCardPass) o;
      // Nullable fields match only when both sides are null or equal; type, classLevel and number
      // skip the null test because the constructor guarantees them.
      return (this.id == null ? that.id() == null : this.id.equals(that.id()))
          && (this.tariffId == null ? that.tariffId() == null : this.tariffId.equals(that.tariffId()))
          && this.type.equals(that.type())
          && this.classLevel.equals(that.classLevel())
          && (this.validFrom == null ? that.validFrom() == null : this.validFrom.equals(that.validFrom()))
          && (this.validTo == null ? that.validTo() == null : this.validTo.equals(that.validTo()))
          && (this.createdAt == null ? that.createdAt() == null : this.createdAt.equals(that.createdAt()))
          && this.number.equals(that.number())
          && (this.dominoNames == null ? that.dominoNames() == null : this.dominoNames.equals(that.dominoNames()))
          && (this.userImageId == null ? that.userImageId() == null : this.userImageId.equals(that.userImageId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in one field's hash, with null
    // counting as 0. For the first field, a null id gives 1000003 ^ 0 = 1000003. The int product
    // may overflow and wrap, which Java defines without an exception. Hashing the same fields as
    // equals keeps equal objects at equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (tariffId == null) ? 0 : tariffId.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= classLevel.hashCode();
    h$ *= 1000003;
    h$ ^= (validFrom == null) ? 0 : validFrom.hashCode();
    h$ *= 1000003;
    h$ ^= (validTo == null) ? 0 : validTo.hashCode();
    h$ *= 1000003;
    h$ ^= (createdAt == null) ? 0 : createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= number.hashCode();
    h$ *= 1000003;
    h$ ^= (dominoNames == null) ? 0 : dominoNames.hashCode();
    h$ *= 1000003;
    h$ ^= (userImageId == null) ? 0 : userImageId.hashCode();
    return h$;
  }

  @Override
  public ClassLevel classLevel() {
    return classLevel;
  }

  @Override
  public Instant createdAt() {
    return createdAt;
  }

  @Override
  public List<String> dominoNames() {
    return dominoNames;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String number() {
    return number;
  }

  /**
   * Still stored and still part of equals, hashCode and toString despite the deprecation.
   */
  @Override
  @Deprecated
  public String tariffId() {
    return tariffId;
  }

  @Override
  public String toString() {
    return "VvvCardPass{"
        + "id=" + id + ", "
        + "tariffId=" + tariffId  + ", "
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
  public PassType type() {
    return type;
  }

  @Override
  public ImageId userImageId() {
    return userImageId;
  }

  @Override
  public Instant validFrom() {
    return validFrom;
  }

  @Override
  public Instant validTo() {
    return validTo;
  }

}
