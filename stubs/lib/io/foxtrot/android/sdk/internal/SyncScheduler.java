// Stand-in for the routing SDK's SyncScheduler (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Set;

public interface SyncScheduler {
  void addListener(ConfigListener listener);

  void requestSync();

  void onLocationsUploaded(Set<Long> rowIds);
}
