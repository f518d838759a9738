// Stand-in for the routing SDK's SdkContext (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

/** The app and device the SDK's events come from. */
public final class SdkContext {
  private final String context;

  public SdkContext(String context) { this.context = context; }

  public String get() { return context; }
}
