package com.cyletec.ui.sbb.data.constants;

/**
 * Constants
 */
public class Constants {

    /**
     * Default subscription timeout, in seconds
     */
    public static final int DEFAULT_SUBSCRIPTION_TIMEOUT_IN_SECOND = 10;

}
