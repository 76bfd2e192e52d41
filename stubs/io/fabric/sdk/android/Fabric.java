package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric SDK (not served): with() records the kits the app starts; nothing is
 * sent anywhere.
 */
public final class Fabric {

    private static volatile boolean initialized;

    private Fabric() {
    }

    /**
     * Ignores the context and the kits and only sets the flag, while the Fabric SDK starts each
     * kit it is given.
     */
    public static void with(Context context, Kit... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
