// Stand-in for the routing SDK's ErrorState (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

public enum ErrorState {
  LOGIN_REQUIRED("Login required"), CLIENT_UPDATE_REQUIRED("Client update required");

  private final String error;

  ErrorState(String error) { this.error = error; }

  public String getError() { return error; }
}
