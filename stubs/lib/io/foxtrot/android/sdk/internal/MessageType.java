// Stand-in for the routing SDK's MessageType (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public enum MessageType {
  SUCCESS, ERROR
}
