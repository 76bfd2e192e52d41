/*
 * Treats the device as Android Q or later when BuildCompat reports it or the SDK level exceeds 28,
 * so from level 29 onward.
 */
package com.zalririx.sdk.api.utils;

import android.os.Build;
import androidx.core.os.BuildCompat;

public class AndroidVersionChecker {
    private static boolean isBuildCompatAtLeastQ() {
        return BuildCompat.isAtLeastQ();
    }

    private static boolean isSdkVersionAbove28() {
        return Build.VERSION.SDK_INT > 28;
    }

    public static boolean deviceRunsAtLeastAndroidQ() {
        return isBuildCompatAtLeastQ() || isSdkVersionAbove28();
    }
}
