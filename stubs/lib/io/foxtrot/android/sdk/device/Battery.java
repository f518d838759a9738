// Stand-in for the routing SDK's Battery (vendor class missing from the first commit).
package io.foxtrot.android.sdk.device;

public interface Battery {
}
