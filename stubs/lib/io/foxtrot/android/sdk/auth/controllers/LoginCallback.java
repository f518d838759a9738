// Stand-in for the routing SDK's LoginCallback (vendor class missing from the first commit).
package io.foxtrot.android.sdk.auth.controllers;

import android.os.Handler;
import io.foxtrot.common.core.models.Driver;

/** Receives the outcome of a driver login on getHandler()'s thread. */
public abstract class LoginCallback {
  public abstract Handler getHandler();

  public void onSuccess(Driver driver) {}

  public void onError(LoginError error) {}
}
