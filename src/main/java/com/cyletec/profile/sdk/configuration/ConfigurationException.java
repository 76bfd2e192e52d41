/*
 * Checked exception that carries only a message, with no cause.
 */
package com.cyletec.profile.sdk.configuration;

public class ConfigurationException extends Exception {

    public ConfigurationException(final String message) {
        super(message);
    }
}
