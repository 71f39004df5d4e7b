/*
 * Both methods look up the app's own package info with flags 0.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version; 0 / "" when it cannot be read.
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            // NameNotFoundException is the only checked exception caught; for the app's own
            // package name this fallback to 0 is the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
