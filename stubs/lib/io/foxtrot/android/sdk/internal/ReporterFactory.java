// Stand-in for the routing SDK's ReporterFactory (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public final class ReporterFactory {
  private ReporterFactory() {}

  public static Reporter create(DeliveryBackend backend, LogStore logStore, Storage storage, DeliveryStore store, io.foxtrot.android.sdk.device.Battery battery, io.foxtrot.android.sdk.events.EventFactory events, Permissions permissions) {
    return new Reporter() {};
  }
}
