/*
 * Deletes the HTTP cache supplied by AuthModule; an IOException from the delete is logged and
 * swallowed, so callers never see a failure.
 */
package com.cyletec.auth.data;

import android.util.Log;

import com.cyletec.auth.dagger.AuthModule;

import java.io.IOException;

public class DataPurger {
    private static final String TAG = "DataPurger";

    public static void purgeAllData() {
        try {
            AuthModule.provideHttpCache().delete();
        } catch (IOException ioe) {
            Log.e(TAG, "Could not remove data");
        }
    }
}
