/*
 * Holds the meta's single non-null type value and bases equals, hashCode and toString on it alone,
 * so two metas with the same type, such as any two from create, are equal.
 */
package com.zalririx.sdk.api.domains.pass.zvv;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.annotations.SerializedName;

abstract class ZvvNightSupplementPassMetaBase extends ZvvNightSupplementPassMeta {

  private final PassType type;
ZvvNightSupplementPassMetaBase(PassType type) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
  }
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ZvvNightSupplementPassMeta) {
      ZvvNightSupplementPassMeta that = (ZvvNightSupplementPassMeta) o;
      return (this.type.equals(that.type()));
    }
    return false;
  }
  @Override
  public int hashCode() {
    // Computes 1 times 1000003 XOR the type's hash; for example, a type whose hashCode is 5 gives
    // 1000003 ^ 5 = 1000006.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    return h$;
  }

  /**{@inheritDoc}*/
  @Override
  public String toString() {
    return "ZvvNightSupplementPassMeta{"
      + "type=" + type
      + "}";
  }

  /**{@inheritDoc}*/
  @Override
  @SerializedName("type")
  public PassType type() {
    return type;
  }
}
