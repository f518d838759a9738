// Stand-in for the routing SDK's Router (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.operations.models.RouteOperation;

public interface Router {
  void enqueue(RouteOperation operation);
}
