// Stand-in for the routing SDK's SDKEvent (vendor class missing from the first commit).
package io.foxtrot.android.sdk.events;

import org.joda.time.DateTime;

/** One call into the SDK or callback out of it, as logged. */
public interface SDKEvent {
  SDKEventType getType();

  String getData();

  DateTime getTime();
}
