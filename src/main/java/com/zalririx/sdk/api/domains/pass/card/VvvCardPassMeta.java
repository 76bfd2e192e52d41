/*
 * Declares the VVV card pass meta model on PassMeta and supplies its Gson adapter from
 * VvvCardPassMetaImpl.
 */
package com.zalririx.sdk.api.domains.pass.card;

import com.zalririx.sdk.api.domains.pass.PassMeta;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class VvvCardPassMeta extends PassMeta {

  public static TypeAdapter<VvvCardPassMeta> typeAdapter(Gson gson) {
    return new VvvCardPassMetaImpl.VvvCardPassMetaTypeAdapter(gson);
  }
}
