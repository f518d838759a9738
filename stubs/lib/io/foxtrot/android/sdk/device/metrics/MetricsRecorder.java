// Stand-in for the routing SDK's MetricsRecorder (vendor class missing from the first commit).
package io.foxtrot.android.sdk.device.metrics;

public interface MetricsRecorder {
}
