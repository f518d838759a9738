// Stand-in for the routing SDK's SdkConfig (vendor class missing from the first commit).
package io.foxtrot.common.core.models;

import java.util.Collections;
import java.util.Map;

/** The keys and settings the cloud gives the SDK at login. */
public final class SdkConfig {
  private final String pubnubSubKey;
  private final String bugsnagKey;
  private final Map<String, Object> config;

  private SdkConfig(String pubnubSubKey, String bugsnagKey, Map<String, Object> config) {
    this.pubnubSubKey = pubnubSubKey;
    this.bugsnagKey = bugsnagKey;
    this.config = config;
  }

  public static Builder builder() { return new Builder(); }

  public String getPubnubSubKey() { return pubnubSubKey; }

  public String getBugsnagKey() { return bugsnagKey; }

  public Map<String, Object> getConfig() { return config; }

  public static final class Builder {
    private String pubnubSubKey;
    private String bugsnagKey;
    private Map<String, Object> config = Collections.emptyMap();

    public Builder setPubnubSubKey(String pubnubSubKey) { this.pubnubSubKey = pubnubSubKey; return this; }

    public Builder setBugsnagKey(String bugsnagKey) { this.bugsnagKey = bugsnagKey; return this; }

    public Builder setConfig(Map<String, Object> config) { this.config = config; return this; }

    public SdkConfig build() { return new SdkConfig(pubnubSubKey, bugsnagKey, config); }
  }
}
