// Stand-in for the routing SDK's LogSink (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Collection;
import java.util.Map;

/** Where the SDK's logs and analytics go; a sink overrides what it handles. */
public interface LogSink {
  default void identify(String userId) {}

  default void track(String event) {}

  default void trackWithProperties(String event, Map<String, ?> properties) {}

  default void registerSuperProperties(Map<String, ?> properties) {}

  default void trackAll(Collection<LogEntry2> entries) {}

  default void trackError(Throwable error) {}

  default void log(String message) {}

  default void log(String message, Map<String, ?> properties) {}

  default void log(Throwable error) {}

  default void log(Collection<LogEntry2> entries) {}

  default void log(Map<String, ?> properties) {}

  default void write(String message) {}
}
