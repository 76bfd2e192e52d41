/*
 * Reads the host app's label, version name and version code once from the PackageManager at
 * construction and exposes them through getters.
 */
package com.cyletec.auth.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApplicationInformation {

    private String appName;

    private String versionName;

    private int versionCode;

    public ApplicationInformation(Context context) {
        //应用程序组件的总共信息包管理器。
        final PackageManager packageManager = context.getPackageManager();
        //获取应用程序的软件包名称.
        final String packageName = context.getApplicationContext().getPackageName();
        // If the package lookup throws NameNotFoundException, the catch leaves every field at its
        // default, so the getters return null, null and 0.
        try {
            //检索应用程序的软件包信息
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            //获取应用程序标签
            final CharSequence sequence = packageManager.getApplicationLabel(context.getApplicationInfo());
            // A null label leaves appName null while the version fields are still filled.
            if (sequence != null) {
                this.appName = sequence.toString();
            }
            //从最新的APK安装中取出版本名。
            this.versionName = packageInfo.versionName;
            //从这个安装的内部版本的号码。
            this.versionCode = packageInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
        }
    }

    public String getAppName() {
        return this.appName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

}
