/*
 * Checked exception that carries only a configuration error message.
 */
package com.cyletec.sidekick.sdk.config;

/**
 * Initialization configuration exception.
 */
public class ConfigurationException extends Exception {

  public ConfigurationException(String message) {
    super(message);
  }

}
