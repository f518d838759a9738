// Stand-in for the routing SDK's Bridge (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface Bridge {
}
