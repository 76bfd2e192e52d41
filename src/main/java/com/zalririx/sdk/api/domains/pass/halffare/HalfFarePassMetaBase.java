/*
 * Immutable metadata value holding only a non-null pass type; equality, hashing and text form
 * depend on that type alone.
 */
package com.zalririx.sdk.api.domains.pass.halffare;

import com.google.gson.annotations.SerializedName;

abstract class HalfFarePassMetaBase extends HalfFarePassMeta
{
  private final com.zalririx.sdk.api.domains.pass.PassType type;
  HalfFarePassMetaBase(final com.zalririx.sdk.api.domains.pass.PassType type)
  {
    if(type==null)
    {
      throw new NullPointerException(new StringBuilder().append("Null type").toString());
    }
    this.type=type;
  }
  @Override() public boolean equals(final Object o)
  {
    if(o==this)
    {
      return true;
    }
    // Any HalfFarePassMeta with an equal type is equal, whatever its concrete class.
    if(o instanceof com.zalririx.sdk.api.domains.pass.halffare.HalfFarePassMeta)
    {
      final HalfFarePassMeta that=(HalfFarePassMeta)o;
      return (type.equals(that.type()));
    }
    return false;
  }
  @Override() public int hashCode()
  {
    // Same multiply-and-xor scheme as the other values; the result is 1000003 xor the type's hash
    // code.
    int $=1;
    $*=1000003;
    $^=type.hashCode();
    return $;
  }
  @Override() public String toString()
  {
    // Prints as HalfFarePassMeta{type=HALF_FARE} for an instance from create.
    return new StringBuilder().append("HalfFarePassMeta").append("{")
      .append("type=")
      .append(type)
      .append("}")
      .toString();
  }
  @SerializedName(value="type")
  @Override() public com.zalririx.sdk.api.domains.pass.PassType type()
  {
    return this.type;
  }
}
