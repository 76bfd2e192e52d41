/*
 * Creates its one instance on the first getInstance and keeps it in a static field, holding only
 * the application context so no Activity outlives its screen.
 */
package ch.sbb.mobile.android.vnext.user.account.store;

import android.content.Context;

/**
 * The older generation's store of the signed-in user's credentials, one for the process. Its
 * callers here (ViadiProvider's station look-ups) only hand it on.
 */
public final class CredentialStore {

    private static CredentialStore instance;

    private final Context context;

    private CredentialStore(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls build one instance.
     */
    public static synchronized CredentialStore getInstance(Context context) {
        if (instance == null) {
            instance = new CredentialStore(context.getApplicationContext());
        }
        return instance;
    }
}
