package com.cyletec.vibe.debug;

import com.cyletec.auth.dagger.AuthModule;

/** Useful methods to debug Vibe SDK. These set of methods should only be used for debug purpose. */
public class VibeDebug {
    private VibeDebug() {
    }

    /**
     * Reads the shared debug data from the auth module, so the result reflects whatever the last
     * setDebugFlagInHttpRequestHeader call stored.
     */
    public static boolean isDebugFlagSet() {
        return AuthModule.provideDebugData().isEnabled();
    }

    /**
     * Changes state shared through the auth module.
     */
    public static void setDebugFlagInHttpRequestHeader(boolean value) {
        AuthModule.provideDebugData().setEnabled(value);
    }
}
