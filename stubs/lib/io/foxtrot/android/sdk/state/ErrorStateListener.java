// Stand-in for the routing SDK's ErrorStateListener (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

import android.os.Handler;
import java.util.EnumSet;
import javax.annotation.Nonnull;

/** Receives the SDK's error and warning states on getHandler()'s thread. */
public abstract class ErrorStateListener {
  @Nonnull
  public abstract Handler getHandler();

  public void onErrors(@Nonnull EnumSet<ErrorState> errors) {}

  public void onWarnings(@Nonnull EnumSet<WarningState> warnings) {}
}
