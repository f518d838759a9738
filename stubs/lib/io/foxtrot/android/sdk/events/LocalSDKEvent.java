// Stand-in for the routing SDK's LocalSDKEvent (vendor class missing from the first commit).
package io.foxtrot.android.sdk.events;

import org.joda.time.DateTime;

/** An SDK event recorded on the device. */
public final class LocalSDKEvent implements SDKEvent {
  private final SDKEventType type;
  private final String data;
  private final DateTime time;
  private final int schemaVersion;
  private final String sdkVersion;
  private final String context;

  private LocalSDKEvent(SDKEventType type, String data, DateTime time, int schemaVersion, String sdkVersion, String context) {
    this.type = type;
    this.data = data;
    this.time = time;
    this.schemaVersion = schemaVersion;
    this.sdkVersion = sdkVersion;
    this.context = context;
  }

  public static SDKEvent create(SDKEventType type, String data, DateTime time, int schemaVersion, String sdkVersion, String context) {
    return new LocalSDKEvent(type, data, time, schemaVersion, sdkVersion, context);
  }

  @Override public SDKEventType getType() { return type; }

  @Override public String getData() { return data; }

  @Override public DateTime getTime() { return time; }

  @Override public String toString() { return type + " " + data + " @" + time + " v" + schemaVersion + " sdk " + sdkVersion + " " + context; }
}
