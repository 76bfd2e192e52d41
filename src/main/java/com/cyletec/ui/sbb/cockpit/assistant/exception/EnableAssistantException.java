/*
 * Checked exception for failures while enabling the assistant, offering the four standard message
 * and cause constructors.
 */
package com.cyletec.ui.sbb.cockpit.assistant.exception;

public class EnableAssistantException extends Exception {

  public EnableAssistantException() {
  }

  public EnableAssistantException(String message) {
    super(message);
  }

  public EnableAssistantException(String message, Throwable cause) {
    super(message, cause);
  }

  public EnableAssistantException(Throwable cause) {
    super(cause);
  }
}
