package com.cyletec.sensing.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

/**
 * Helper for permission related logic.
 */
public final class PermissionHelper {
    private PermissionHelper(){}

    /**
     * Check whether permission is granted.
     *
     * @param context Application context
     * @param permission A {@link android.Manifest.permission} permission name
     * @return Whether that permission is granted
     */
    public static boolean isGranted(final Context context, final String permission) {
        // Any result other than PERMISSION_GRANTED, including denial, counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
