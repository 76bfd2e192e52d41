/*
 * Pairs an attach payload with a string naming its data type.
 */
package com.cyletec.ui.sbb.api.data;

public class AttachRequest<T extends AttachData> {
  public String attachDataType;
  public T data;
}
