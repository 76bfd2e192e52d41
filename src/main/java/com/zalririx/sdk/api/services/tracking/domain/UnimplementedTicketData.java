package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Fallback ticket data for ticket types that are not supported by this version of the API.
 */
public abstract class UnimplementedTicketData extends TicketData {
  /**
   * Gson entry point; the factory calls this when it is asked for an UnimplementedTicketData
   * adapter.
   */
  public static TypeAdapter<UnimplementedTicketData> typeAdapter(final Gson gson) {
    return new $AutoValue_UnimplementedTicketData.GsonTypeAdapter(gson);
  }

  /**
   * Always UNKNOWN, whatever JSON was parsed.
   */
  @Override
  public Type type() {
    return Type.UNKNOWN;
  }
}
