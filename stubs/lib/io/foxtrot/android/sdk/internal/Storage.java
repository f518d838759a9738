// Stand-in for the routing SDK's Storage (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.common.core.models.LocationFix;

public interface Storage {
  Optional<LocationFix> getLogin();

  boolean isCurrentToken(String authToken);
}
