// Stand-in for the routing SDK's Environment2 (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface Environment2 {
}
