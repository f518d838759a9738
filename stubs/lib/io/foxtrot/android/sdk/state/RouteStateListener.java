// Stand-in for the routing SDK's RouteStateListener (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

import android.os.Handler;
import io.foxtrot.common.core.models.route.OptimizedRoute;
import java.util.EnumSet;
import javax.annotation.Nonnull;

/** Receives the optimised route on getHandler()'s thread. */
public abstract class RouteStateListener {
  public abstract Handler getHandler();

  public void onRouteChanged(@Nonnull OptimizedRoute route, @Nonnull EnumSet<RouteChangeInfo> routeChangeInfo) {}
}
