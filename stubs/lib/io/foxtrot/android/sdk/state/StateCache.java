// Stand-in for the routing SDK's StateCache (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

public interface StateCache {
}
