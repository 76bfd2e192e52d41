/*
 * Wraps a single required pass type as the VVV card pass meta value, with equality and hashing
 * based on that type alone.
 */
package com.zalririx.sdk.api.domains.pass.card;

import com.google.gson.annotations.SerializedName;
import com.zalririx.sdk.api.domains.pass.PassMeta;
import com.zalririx.sdk.api.domains.pass.PassType;

abstract class VvvCardPassMetaBase extends VvvCardPassMeta {

  private final PassType type;

  VvvCardPassMetaBase(final PassType type) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VvvCardPassMeta) {
      // Any VvvCardPassMeta with an equal type compares equal, whatever its class.
      final PassMeta that = (VvvCardPassMeta) o;
      return this.type.equals(that.type());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field the hash works out to 1000003 XOR type.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "VvvCardPassMeta{"
        + "type=" + type
        + "}";
  }

  @Override
  @SerializedName("type")
  public PassType type() {
    return type;
  }

}
