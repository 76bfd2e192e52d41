/*
 * Public entry point for the night supplement pass meta, whose only content is the pass type.
 * create always fixes that type to ZVV_NIGHT_SUPPLEMENT, and typeAdapter returns a fresh Gson
 * adapter on each call.
 */
package com.zalririx.sdk.api.domains.pass.zvv;

import com.zalririx.sdk.api.domains.pass.PassMeta;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ZvvNightSupplementPassMeta extends PassMeta {

  public static ZvvNightSupplementPassMeta create() {

    return new ZvvNightSupplementPassMetaImpl(PassType.ZVV_NIGHT_SUPPLEMENT);
  }

  public static TypeAdapter<ZvvNightSupplementPassMeta> typeAdapter(Gson gson) {
    return new ZvvNightSupplementPassMetaImpl.ZvvNightSupplementPassMetaTypeAdapter(gson);
  }
}
