/*
 * Reports whether activity recognition is granted, through the inherited permissionGranted. On
 * Android Q or later it checks the platform ACTIVITY_RECOGNITION permission; on older devices it
 * checks the Google Play services permission name.
 */
package com.zalririx.sdk.api.utils;

import android.Manifest;
import android.content.Context;

public class ActivityPermissionChecker extends PermissionChecker {
    public static final String ACTIVITY_RECOGNITION_GMS = "com.google.android.gms.permission.ACTIVITY_RECOGNITION";

    public ActivityPermissionChecker(Context context){
        super(context);
    }

    public boolean hasActivityPermission(){
        if (AndroidVersionChecker.deviceRunsAtLeastAndroidQ()) {
            return permissionGranted(Manifest.permission.ACTIVITY_RECOGNITION);
        } else {
            return permissionGranted(ACTIVITY_RECOGNITION_GMS);
        }
    }


}
