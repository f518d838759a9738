// Stand-in for the routing SDK's ErrorTracker (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import android.util.Log;
import io.foxtrot.deps.annimon.stream.function.Supplier;

/** Runs SDK calls and notes their failures in the log before they propagate. */
public final class ErrorTracker {
  private ErrorTracker() {}

  public static <T> T track(String label, Supplier<T> call) {
    try {
      return call.get();
    } catch (RuntimeException e) {
      Log.w("FoxtrotSDK", label + " failed", e);
      throw e;
    }
  }

  public static void track(Throwable error) {
    Log.w("FoxtrotSDK", "error", error);
  }
}
