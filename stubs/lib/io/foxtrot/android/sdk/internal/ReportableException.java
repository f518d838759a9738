// Stand-in for the routing SDK's ReportableException (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Map;

public class ReportableException extends RuntimeException {
  private final boolean silent;
  private final Map<String, Object> metadata;
  private volatile boolean reported;

  public ReportableException(String message, boolean silent, Map<String, Object> metadata) {
    super(message);
    this.silent = silent;
    this.metadata = metadata;
  }

  public boolean isSilent() { return silent; }

  public Map<String, Object> getMetadata() { return metadata; }

  public void markReported() { reported = true; }

  public boolean isReported() { return reported; }
}
