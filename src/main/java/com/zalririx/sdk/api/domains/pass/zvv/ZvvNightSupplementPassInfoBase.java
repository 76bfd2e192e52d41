/*
 * Immutable value holder for the night supplement pass info. The constructor rejects a null type
 * or classLevel and keeps tariffId and tariffName as given, possibly null. equals, hashCode and
 * toString all use these four values, with null handled as a value of its own.
 */
package com.zalririx.sdk.api.domains.pass.zvv;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

abstract class ZvvNightSupplementPassInfoBase extends ZvvNightSupplementPassInfo {

  private final PassType type;
  private final ClassLevel classLevel;
  private final String tariffId;
  private final String tariffName;
ZvvNightSupplementPassInfoBase(
      PassType type,
      ClassLevel classLevel,
      String tariffId,
      String tariffName) {
    // type is checked before classLevel, so when both are null the exception message is Null type.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (classLevel == null) {
      throw new NullPointerException("Null classLevel");
    }
    this.classLevel = classLevel;
    this.tariffId = tariffId;
    this.tariffName = tariffName;
  }
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Works through the other object's accessors, so equality holds for any
    // ZvvNightSupplementPassInfo with the same four values; a null matches only a null.
    if (o instanceof ZvvNightSupplementPassInfo) {
      ZvvNightSupplementPassInfo that = (ZvvNightSupplementPassInfo) o;
      return (this.type.equals(that.type()))
          && (this.classLevel.equals(that.classLevel()))
          && (this.tariffId == null ? that.tariffId() == null : this.tariffId.equals(that.tariffId()))
          && (this.tariffName == null ? that.tariffName() == null : this.tariffName.equals(that.tariffName()));
    }
    return false;
  }
  @Override
  public int hashCode() {
    // Uses the same scheme per field of multiplying by 1000003 and then XORing, with null as 0.
    // Equal values under equals give equal results here, and int overflow wraps without error.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    h$ *= 1000003;
    h$ ^= this.classLevel.hashCode();
    h$ *= 1000003;
    h$ ^= (this.tariffId == null) ? 0 : this.tariffId.hashCode();
    h$ *= 1000003;
    h$ ^= (this.tariffName == null) ? 0 : this.tariffName.hashCode();
    return h$;
  }

  /**{@inheritDoc}*/
  @Override
  @SerializedName("classLevel")
  public ClassLevel classLevel() {
    return classLevel;
  }

  /**{@inheritDoc}*/
  @Override
  @SerializedName("tariffId")
  public String tariffId() {
    return tariffId;
  }

  /**{@inheritDoc}*/
  @Override
  @SerializedName("tariffName")
  public String tariffName() {
    return tariffName;
  }

  /**{@inheritDoc}*/
  @Override
  public String toString() {
    return "ZvvNightSupplementPassInfo{"
      + "type=" + type + ", "
      + "classLevel=" + classLevel + ", "
      + "tariffId=" + tariffId + ", "
      + "tariffName=" + tariffName
      + "}";
  }

  /**{@inheritDoc}*/
  @Override
  @SerializedName("type")
  public PassType type() {
    return type;
  }
}
