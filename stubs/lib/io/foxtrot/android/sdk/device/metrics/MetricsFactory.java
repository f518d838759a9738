// Stand-in for the routing SDK's MetricsFactory (vendor class missing from the first commit).
package io.foxtrot.android.sdk.device.metrics;

import android.content.Context;
import io.foxtrot.android.sdk.internal.DeliveryBackend;
import io.foxtrot.android.sdk.internal.Dispatcher;
import io.foxtrot.android.sdk.internal.ErrorHandler;
import io.foxtrot.android.sdk.internal.Logger;
import io.foxtrot.android.sdk.internal.MainExecutor;
import io.foxtrot.android.sdk.internal.SdkConfig;
import io.foxtrot.android.sdk.internal.Storage;
import io.foxtrot.android.sdk.internal.SyncScheduler;

public final class MetricsFactory {
  private MetricsFactory() {}

  /** The options this part reads from the SDK config: the config itself. */
  public static SdkConfig fromConfig(SdkConfig config) { return config; }

  public static MetricsRecorder create(SdkConfig options, DeliveryBackend backend, Storage storage, Dispatcher dispatcher, ErrorHandler errorHandler, MainExecutor executor, Logger logger, SyncScheduler scheduler, io.foxtrot.android.sdk.device.StartMetricRecordingReceiver receiver, Context context) {
    return new MetricsRecorder() {};
  }
}
