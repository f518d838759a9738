// Stand-in for the routing SDK's Dispatcher (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface Dispatcher {
}
