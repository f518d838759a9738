// Stand-in for the routing SDK's LoginError (vendor class missing from the first commit).
package io.foxtrot.android.sdk.auth.controllers;

public enum LoginError {
  INVALID_TOKEN("Invalid driver token"), NETWORK_ERROR("Routing cloud unreachable"), SERVER_ERROR("Routing cloud error");

  private final String error;

  LoginError(String error) { this.error = error; }

  public String getError() { return error; }
}
