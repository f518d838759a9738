// Stand-in for the routing SDK's LocationSettings (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface LocationSettings {
}
