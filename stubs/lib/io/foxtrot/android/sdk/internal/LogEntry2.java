// Stand-in for the routing SDK's LogEntry2 (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Map;

public interface LogEntry2 {
  Map<String, ?> getProperties();

  long getTime();

  String getName();
}
