/*
 * Immutable holder for the seven fields of a half-fare pass, extended by HalfFarePassImpl and used
 * by both the factories and the JSON adapter. Only type and classLevel must be non-null. id,
 * tariffId and the three instants may be null, as with a freshly created pass that has no id or
 * createdAt. equals, hashCode and toString all cover the same seven fields, so equal passes get
 * equal hash codes.
 */
package com.zalririx.sdk.api.domains.pass.halffare;

import com.zalririx.sdk.api.domains.Instant;

abstract class HalfFarePassValue extends HalfFarePass
{
  private final String id;
  private final String tariffId;
  private final com.zalririx.sdk.api.domains.pass.PassType type;
  private final com.zalririx.sdk.api.domains.user.ClassLevel classLevel;
  private final Instant validFrom;
  private final Instant validTo;
  private final Instant createdAt;
  HalfFarePassValue(
    final String id, final String tariffId, final com.zalririx.sdk.api.domains.pass.PassType type,
    final com.zalririx.sdk.api.domains.user.ClassLevel classLevel, final Instant validFrom, final Instant validTo,
    final Instant createdAt
  )
  {
    this.id=id;
    this.tariffId=tariffId;
    // A missing type fails before classLevel is checked, so a pass missing both reports "Null
    // type".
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
    this.validFrom=validFrom;
    this.validTo=validTo;
    this.createdAt=createdAt;
  }
  @Override() public boolean equals(final Object o)
  {
    if(o==this)
    {
      return true;
    }
    // Compares against any HalfFarePass through its accessors, so a pass decoded from JSON equals
    // one built by ofInternal with the same values; a null field matches only null.
    if(o instanceof com.zalririx.sdk.api.domains.pass.halffare.HalfFarePass)
    {
      final HalfFarePass that=(HalfFarePass)o;
      return (id==null?that.id()==null:id.equals(that.id())) &&
        (tariffId==null?that.tariffId()==null:tariffId.equals(that.tariffId())) &&
        (type.equals(that.type())) &&
        (classLevel.equals(that.classLevel())) &&
        (validFrom==null?that.validFrom()==null:validFrom.equals(that.validFrom())) &&
        (validTo==null?that.validTo()==null:validTo.equals(that.validTo())) &&
        (createdAt==null?that.createdAt()==null:createdAt.equals(that.createdAt()));
    }
    return false;
  }
  @Override() public int hashCode()
  {
    // Seven rounds of multiply by 1000003 then xor a field hash, in declaration order. A null
    // field xors in 0 but its multiply still happens, so each field's position still shifts the
    // result.
    int $=1;
    $*=1000003;
    $^=(id==null?0:id.hashCode());
    $*=1000003;
    $^=(tariffId==null?0:tariffId.hashCode());
    $*=1000003;
    $^=type.hashCode();
    $*=1000003;
    $^=classLevel.hashCode();
    $*=1000003;
    $^=(validFrom==null?0:validFrom.hashCode());
    $*=1000003;
    $^=(validTo==null?0:validTo.hashCode());
    $*=1000003;
    $^=(createdAt==null?0:createdAt.hashCode());
    return $;
  }
  @Override() public com.zalririx.sdk.api.domains.user.ClassLevel classLevel()
  {
    return this.classLevel;
  }
  @Override() public Instant createdAt()
  {
    return this.createdAt;
  }
  @Override() public String id()
  {
    return this.id;
  }
  @Deprecated()
  @Override() public String tariffId()
  {
    return this.tariffId;
  }
  @Override() public String toString()
  {
    // Prints null fields as the text null, e.g. id=null for a pass from create.
    return new StringBuilder().append("HalfFarePass").append("{")
      .append("id=")
      .append(id)
      .append(", ")
      .append("tariffId=")
      .append(tariffId)
      .append(", ")
      .append("type=")
      .append(type)
      .append(", ")
      .append("classLevel=")
      .append(classLevel)
      .append(", ")
      .append("validFrom=")
      .append(validFrom)
      .append(", ")
      .append("validTo=")
      .append(validTo)
      .append(", ")
      .append("createdAt=")
      .append(createdAt)
      .append("}")
      .toString();
  }
  @Override() public com.zalririx.sdk.api.domains.pass.PassType type()
  {
    return this.type;
  }
  @Override() public Instant validFrom()
  {
    return this.validFrom;
  }
  @Override() public Instant validTo()
  {
    return this.validTo;
  }
}
