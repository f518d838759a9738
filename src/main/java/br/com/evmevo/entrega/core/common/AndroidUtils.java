/*
 * Android platform helpers: one reads this app's own manifest metadata, and two compare the
 * device's API level with a given level.
 */
package br.com.evmevo.entrega.core.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AndroidUtils {
    public static ApplicationInfo getMetaData(Context context) throws Exception {
    PackageManager pm = context.getPackageManager();

        // The GET_META_DATA flag makes the returned info include the manifest meta-data bundle.
        return pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

}

public static boolean sdkLowerThan(int apiLevel) {
        return Build.VERSION.SDK_INT < apiLevel;
        }

public static boolean sdkGreaterOrEqual(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
        }

}
