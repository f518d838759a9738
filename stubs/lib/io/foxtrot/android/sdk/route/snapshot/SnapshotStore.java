// Stand-in for the routing SDK's SnapshotStore (vendor class missing from the first commit).
package io.foxtrot.android.sdk.route.snapshot;

public interface SnapshotStore {
}
