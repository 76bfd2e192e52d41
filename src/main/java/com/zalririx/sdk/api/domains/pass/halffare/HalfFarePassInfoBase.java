/*
 * Immutable value carrying a half-fare pass info's type, class level and tariff id, with equality,
 * hashing and text form over those three. The constructor rejects a null type or classLevel with
 * NullPointerException, while tariffId may be null. So every method below handles a null tariffId
 * but dereferences the other two directly.
 */
package com.zalririx.sdk.api.domains.pass.halffare;

import com.google.gson.annotations.SerializedName;

abstract class HalfFarePassInfoBase extends HalfFarePassInfo
{
  private final com.zalririx.sdk.api.domains.pass.PassType type;
  private final com.zalririx.sdk.api.domains.user.ClassLevel classLevel;
  private final String tariffId;
  HalfFarePassInfoBase(
    final com.zalririx.sdk.api.domains.pass.PassType type, final com.zalririx.sdk.api.domains.user.ClassLevel classLevel,
    final String tariffId
  )
  {
    if(type==null)
    {
      throw new NullPointerException(new StringBuilder().append("Null type").toString());
    }
    this.type=type;
    if(classLevel==null)
    {
      throw new NullPointerException(new StringBuilder().append("Null classLevel").toString());
    }
    this.classLevel=classLevel;
    this.tariffId=tariffId;
  }
  @Override() public boolean equals(final Object o)
  {
    if(o==this)
    {
      return true;
    }
    // Matches any HalfFarePassInfo through its accessors, not just this class, so two
    // implementations with the same three values are equal.
    if(o instanceof com.zalririx.sdk.api.domains.pass.halffare.HalfFarePassInfo)
    {
      final HalfFarePassInfo that=(HalfFarePassInfo)o;
      return (type.equals(that.type())) &&
        (classLevel.equals(that.classLevel())) &&
        (tariffId==null?that.tariffId()==null:tariffId.equals(that.tariffId()));
    }
    return false;
  }
  @Override() public int hashCode()
  {
    // Each step multiplies by 1000003 and xors in a field hash, wrapping on int overflow. A null
    // tariffId adds 0, so for type hash t and class hash c the result is (((1000003 xor t) *
    // 1000003) xor c) * 1000003.
    int $=1;
    $*=1000003;
    $^=type.hashCode();
    $*=1000003;
    $^=classLevel.hashCode();
    $*=1000003;
    $^=(tariffId==null?0:tariffId.hashCode());
    return $;
  }
  @SerializedName(value="classLevel")
  @Override() public com.zalririx.sdk.api.domains.user.ClassLevel classLevel()
  {
    return this.classLevel;
  }
  @SerializedName(value="tariffId")
  @Override() public String tariffId()
  {
    return this.tariffId;
  }
  @Override() public String toString()
  {
    return new StringBuilder().append("HalfFarePassInfo").append("{")
      .append("type=")
      .append(type)
      .append(", ")
      .append("classLevel=")
      .append(classLevel)
      .append(", ")
      .append("tariffId=")
      .append(tariffId)
      .append("}")
      .toString();
  }
  @SerializedName(value="type")
  @Override() public com.zalririx.sdk.api.domains.pass.PassType type()
  {
    return this.type;
  }
}
