// Stand-in for the routing SDK's BaseDiagnosticRequest (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.gson.JsonObject;
import org.joda.time.DateTime;

/** A diagnostic upload the cloud asked for. */
public abstract class BaseDiagnosticRequest {
  public abstract long getRequestId();

  public abstract DateTime getRequestTimestamp();

  public abstract boolean isComplete();

  public abstract JsonObject getParams();
}
