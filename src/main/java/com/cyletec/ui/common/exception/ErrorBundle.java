/*
 * Contract that pairs an exception with an error message string.
 */
package com.cyletec.ui.common.exception;

public interface ErrorBundle {
  Exception getException();

  String getErrorMessage();
}
