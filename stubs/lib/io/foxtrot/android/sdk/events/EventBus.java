// Stand-in for the routing SDK's EventBus (vendor class missing from the first commit).
package io.foxtrot.android.sdk.events;

public interface EventBus {
}
