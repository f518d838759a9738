// Stand-in for the routing SDK's DeviceMetric (vendor class missing from the first commit).
package io.foxtrot.android.sdk.device.metrics;

public interface DeviceMetric {
}
