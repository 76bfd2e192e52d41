/*
 * Value holder behind ZvvNightSupplementPass. It stores seven values, rejects a null type or
 * classLevel at construction, and bases equality, hashing and its text form on all seven. The
 * other five values may be null, and equals and hashCode treat null as a value of its own.
 */
package com.zalririx.sdk.api.domains.pass.zvv;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;

abstract class ZvvNightSupplementPassBase extends ZvvNightSupplementPass {

  private final String id;
  private final String tariffId;
  private final PassType type;
  private final ClassLevel classLevel;
  private final Instant validFrom;
  private final Instant validTo;
  private final Instant createdAt;
/**
 * type and classLevel are checked in that order, so if both are null the message names type. The
 * other five fields are stored without checks.
 */
ZvvNightSupplementPassBase(
      String id,
      String tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {
    this.id = id;
    this.tariffId = tariffId;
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
  }
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's accessors, so any ZvvNightSupplementPass whose seven
    // values match counts as equal, not only instances of this class. Two nulls in the same field
    // match, but a null against a non-null does not.
    if (o instanceof ZvvNightSupplementPass) {
      ZvvNightSupplementPass that = (ZvvNightSupplementPass) o;
      return (this.id == null ? that.id() == null : this.id.equals(that.id()))
          && (this.tariffId == null ? that.tariffId() == null : this.tariffId.equals(that.tariffId()))
          && (this.type.equals(that.type()))
          && (this.classLevel.equals(that.classLevel()))
          && (this.validFrom == null ? that.validFrom() == null : this.validFrom.equals(that.validFrom()))
          && (this.validTo == null ? that.validTo() == null : this.validTo.equals(that.validTo()))
          && (this.createdAt == null ? that.createdAt() == null : this.createdAt.equals(that.createdAt()));
    }
    return false;
  }
  @Override
  public int hashCode() {
    // Starts at 1, and for each field multiplies by 1000003 and then XORs in that field's hash,
    // with null counting as 0, so field order affects the result. With a null id, for example, the
    // first two steps give 1 * 1000003 ^ 0 = 1000003. Int overflow wraps silently, and equal
    // values give equal hashes, which keeps this consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (this.id == null) ? 0 : this.id.hashCode();
    h$ *= 1000003;
    h$ ^= (this.tariffId == null) ? 0 : this.tariffId.hashCode();
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    h$ *= 1000003;
    h$ ^= this.classLevel.hashCode();
    h$ *= 1000003;
    h$ ^= (this.validFrom == null) ? 0 : this.validFrom.hashCode();
    h$ *= 1000003;
    h$ ^= (this.validTo == null) ? 0 : this.validTo.hashCode();
    h$ *= 1000003;
    h$ ^= (this.createdAt == null) ? 0 : this.createdAt.hashCode();
    return h$;
  }

  /**{@inheritDoc}*/
  @Override
  public ClassLevel classLevel() {
    return classLevel;
  }

  /**{@inheritDoc}*/
  @Override
  public Instant createdAt() {
    return createdAt;
  }

  /**{@inheritDoc}*/
  @Override
  public String id() {
    return id;
  }

  /**{@inheritDoc}*/
  @Override
  @Deprecated
  public String tariffId() {
    return tariffId;
  }

  /**{@inheritDoc}*/
  @Override
  public String toString() {
    // Prints every field, including each null as the text null.
    return "ZvvNightSupplementPass{"
      + "id=" + id + ", "
      + "tariffId=" + tariffId + ", "
      + "type=" + type + ", "
      + "classLevel=" + classLevel + ", "
      + "validFrom=" + validFrom + ", "
      + "validTo=" + validTo + ", "
      + "createdAt=" + createdAt
      + "}";
  }

  /**{@inheritDoc}*/
  @Override
  public PassType type() {
    return type;
  }

  /**{@inheritDoc}*/
  @Override
  public Instant validFrom() {
    return validFrom;
  }

  /**{@inheritDoc}*/
  @Override
  public Instant validTo() {
    return validTo;
  }
}
