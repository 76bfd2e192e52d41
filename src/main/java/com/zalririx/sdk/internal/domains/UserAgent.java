/*
 * Builds the User-Agent string from the app name, package version, OS release, device model and
 * build number, and keeps the adjusted app name alongside it.
 */
package com.zalririx.sdk.internal.domains;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class UserAgent {
    private final String value;
    private final String appName;

    private UserAgent(String value, String appName) {
        this.value = value;
        this.appName = appName;
    }

    public static UserAgent of(Context context, String appName) {
        PackageManager manager = context.getPackageManager();
        // A slash separates product and version in the agent string, so each slash in the app name
        // becomes three dashes; for example "a/b" turns into "a---b".
        appName = appName.replace("/", "---");
        String versionName;
        try {
            // If the package cannot be found, the stack trace is printed and the version name
            // "0.0.0" is used instead.
            versionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0.0.0";
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The manufacturer is prefixed only when the model does not already start with it:
        // manufacturer "Brand" with model "Z5" gives "Brand Z5", while the model "Brand Z5" is
        // kept as it is.
        if (model == null || !model.startsWith(manufacturer)) {
            model = manufacturer + ' ' + model;
        }
        model = UserAgentCommentScrubber.scrub(model);

        // Stays "0" when the package lookup fails.
        String versionCode = "0";
        try {
            versionCode = String.valueOf(manager.getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // For example "app/1.2 (os=android/13;dev=Acme X1;build=42) ZalririxSDK/19.0.0 (build=1)".
        return new UserAgent(
                String.format("%s/%s (os=%s/%s;dev=%s;build=%s) %s/%s (build=%s)",
                        appName,
                        versionName,
                        "android",
                        Build.VERSION.RELEASE,
                        model,
                        versionCode,
                        "ZalririxSDK",
                        "19.0.0",
                        1),
                appName
        );
    }

    public String getAppName() {
        return appName;
    }

    public String getValue() {
        return value;
    }
}
