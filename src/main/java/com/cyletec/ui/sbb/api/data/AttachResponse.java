/*
 * Adds a raw string payload to the shared API response type.
 */
package com.cyletec.ui.sbb.api.data;

import com.cyletec.model.api.data.Response;

public class AttachResponse extends Response {
  public String responsePayload;
}
