// Stand-in for a helper of the routing SDK inside Bugsnag's package (not in Bugsnag's published library).
package com.bugsnag.android;

import android.content.Context;
import android.os.Build;
import io.foxtrot.android.sdk.internal.ConfigSource;

/** Bugsnag settings and report tabs for the routing SDK's own crash reports. */
public final class BugsnagUtil {
  private BugsnagUtil() {}

  /** The SDK's own Bugsnag project; the app's crash handler is left alone. */
  public static Configuration getBugsnagConfig(ConfigSource source) {
    Configuration config = new Configuration(source.getBugsnagKey());
    config.setEnableExceptionHandler(false);
    config.setAutoCaptureSessions(false);
    config.setAppVersion("0.10.41");
    return config;
  }

  public static void setFoxtrotSDKInfoOnError(Error error, Context context, Configuration config) {
    error.addToTab("foxtrot", "sdkVersion", config.getAppVersion());
    error.addToTab("foxtrot", "hostApp", context.getPackageName());
  }

  public static void setUserDcOnError(Error error, String dcId) {
    error.addToTab("foxtrot", "dcId", dcId);
  }

  public static void setDeviceInfoOnError(Context context, Error error) {
    error.addToTab("device", "model", Build.MODEL);
    error.addToTab("device", "sdkInt", Build.VERSION.SDK_INT);
  }
}
