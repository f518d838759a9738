// Stand-in for the routing SDK's SessionManager (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface SessionManager {
  void clearSession();

  void clearCredentials();
}
